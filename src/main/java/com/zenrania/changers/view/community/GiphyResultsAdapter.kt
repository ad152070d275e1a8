/*
 * Lists GIF search results from a list of Media and reports the one the user taps. Binding each
 * row clears the holder's previous load and click handler, then asks the holder's own ImageLoader
 * for the downsized GIF. A per-request GifLoadListener switches the progress and error views as
 * the load starts, fails or succeeds, and adds the tap handler only after a successful load. The
 * selection listener is passed in at bind time and captured by that row's handlers.
 */
package com.zenrania.changers.view.community

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.clear
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Scale
import com.zenrania.changers.R
import com.zenrania.changers.shared.AppLogger
import com.giphy.sdk.core.models.Media

class GiphyResultsAdapter : RecyclerView.Adapter<GiphyResultsAdapter.GifViewHolder>() {

    var listener: GifSelectListener? = null
    /**
     * The adapter sends no change notice when this is reassigned, so the caller must tell the
     * RecyclerView itself.
     */
    var media: List<Media> = emptyList()

    override fun onBindViewHolder(viewHolder: GifViewHolder, position: Int) {
        val gif = media[position]
        // Clearing first stops a reused holder from showing or selecting the GIF of its previous
        // position.
        viewHolder.recycle()
        viewHolder.bind(gif, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): GifViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_giphyresult, parent, false)
        return GifViewHolder(view)
    }

    override fun getItemCount(): Int = media.size

    class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_giphyresult_imageView)
        val progressBar: View = itemView.findViewById(R.id.item_giphyresult_progressBar)
        val errorView: View = itemView.findViewById(R.id.item_giphyresult_errorView)

        // Animated GIFs need ImageDecoder on Android P and newer, the GIF decoder before that
        val imageLoader: ImageLoader = ImageLoader.Builder(itemView.context)
            .componentRegistry {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder())
                } else {
                    add(GifDecoder())
                }
            }
            .build()

        fun bind(item: Media, listener: GifSelectListener?) {
            progressBar.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            // The downsized rendition is the one loaded; its size is only logged.
            val downsized = item.images.downsized
            AppLogger.logRaw(
                GiphyResultsAdapter::class.simpleName,
                "GIF SIZE: ${downsized.gifSize}"
            )
            val url = downsized.gifUrl
            imageLoader.enqueue(ImageRequest.Builder(imageView.context).apply {
                // FILL scales the GIF to cover the image view's bounds.
                data(url).target(imageView).scale(Scale.FILL).listener(
                    GifLoadListener(
                        this@GifViewHolder,
                        listener,
                        item
                    )
                )
            }.build())
        }

        fun recycle() {
            imageView.clear()
            imageView.setOnClickListener(null)
        }

        class GifLoadListener(
            private val holder: GifViewHolder,
            private val listener: GifSelectListener?,
            private val media: Media
        ) : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) {
                holder.apply {
                    progressBar.visibility = View.VISIBLE
                    errorView.visibility = View.GONE
                }
            }

            /**
             * The views are left as they are; the next bind resets them.
             */
            override fun onCancel(request: ImageRequest) {
            }

            override fun onError(request: ImageRequest, throwable: Throwable) {
                holder.apply {
                    progressBar.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                holder.apply {
                    progressBar.visibility = View.GONE
                    errorView.visibility = View.GONE
                }
                // Set only here, so a GIF that is still loading or failed cannot be selected.
                holder.imageView.setOnClickListener(GifClickListener(listener, media))
            }

            class GifClickListener(private val listener: GifSelectListener?, private val media: Media): View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener was captured at bind time, so a later change to the adapter's
                    // listener is not seen until the row is bound again; a null one makes the tap
                    // do nothing.
                    listener?.onGifSelected(media)
                }
            }
        }
    }

    interface GifSelectListener {
        fun onGifSelected(item: Media)
    }
}
