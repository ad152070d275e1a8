/*
 * Shows a bottom sheet offering edit and delete for either a post or a comment, and reports the
 * chosen action to the target fragment. newInstance packs the item and the user data into
 * arguments, onCreate unpacks them into fields, and onViewCreated uses those fields to set the
 * edit row's visibility and to wire both click handlers. Each click first dismisses the sheet and
 * then calls the matching EditDeleteListener method.
 */
package com.zenrania.changers.view.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.data.web.community.ICommunityApi.Comment
import com.zenrania.changers.domain.model.community.Post
import com.zenrania.changers.localization.ApplangaStrings
import com.zenrania.changers.view.customviews.StyleableTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EditDeleteDialog : BottomSheetDialogFragment() {

    private var post: Post? = null
    private var comment: Comment? = null
    private var isAdmin: Boolean = false
    /**
     * Placeholder until readArguments overwrites it; a missing user id argument becomes 0, not
     * this value.
     */
    private var currentUserId: Long = Long.MIN_VALUE

    /**
     * Throws if the dialog was built without arguments; absent keys give null post or comment,
     * false and 0.
     */
    private fun readArguments() = arguments!!.let {
        post = it.getSerializable(ARG_POST) as Post?
        comment = it.getSerializable(ARG_COMMENT) as Comment?

        isAdmin = it.getBoolean(ARG_IS_ADMIN)
        currentUserId = it.getLong(ARG_USER_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onViewCreated, so the ownership check and the click handlers see the
        // unpacked fields.
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_editordelete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // edit
        val editView: StyleableTextView = requireView().findViewById(R.id.dialog_editOrDelete_edit)
        Applanga.setText(editView, ApplangaStrings.getString(context, R.string.action_edit))

        // delete
        val deleteView: StyleableTextView =
            requireView().findViewById(R.id.dialog_editOrDelete_delete)
        Applanga.setText(deleteView, ApplangaStrings.getString(context, R.string.action_delete))

        // Edit view should be visible only to the owner of the post or comment
        val visibilityView: TextView = requireView().findViewById(R.id.dialog_editOrDelete_edit)

        // A null post, or a post with no user, yields false through the == true comparison.
        val userIsPostOwner: Boolean = post?.let {
            currentUserId == it.user?.id
        } == true

        val userIsCommentOwner: Boolean = comment?.let {
            it.user?.let { user ->
                currentUserId == user.id
            }
        } == true

        // Only ownership is checked here; isAdmin is read but not used to show the edit action.
        if (userIsPostOwner || userIsCommentOwner) {
            visibilityView.visibility = View.VISIBLE
        } else {
            visibilityView.visibility = View.GONE
        }

        when {
            // When both a post and a comment are passed, the post branch wins and the comment is
            // ignored.
            post != null -> {
                editView.setOnClickListener {
                    // If the target fragment does not implement EditDeleteListener, the click only
                    // closes the sheet.
                    dismiss()
                    (targetFragment as? EditDeleteListener)?.onEditPost(post!!)
                }

                deleteView.setOnClickListener {
                    dismiss()
                    (targetFragment as? EditDeleteListener)?.onDeletePost(post!!)
                }
            }

            comment != null -> {
                editView.setOnClickListener {
                    dismiss()
                    (targetFragment as? EditDeleteListener)?.onEditComment(comment!!)
                }

                deleteView.setOnClickListener {
                    dismiss()
                    (targetFragment as? EditDeleteListener)?.onDeleteComment(comment!!)
                }
            }

            else -> throw IllegalStateException("You have to define either POST or COMMENT")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface EditDeleteListener {
        fun onEditPost(post: Post)
        fun onDeletePost(post: Post)
        /**
         * Default no-op bodies let a listener that only handles posts skip the comment callbacks.
         */
        fun onDeleteComment(comment: Comment) {}
        fun onEditComment(comment: Comment) {}
    }

    companion object EditDeleteDialogFactory {

        private const val ARG_POST = "POST"
        private const val ARG_COMMENT = "COMMENT"

        private const val ARG_IS_ADMIN = "IS_ADMIN"
        private const val ARG_USER_ID = "USER_ID"

        fun newInstance(
            post: Post?,
            comment: Comment?,
            currentUserId: Long,
            currentUserIsAdmin: Boolean
        ) = EditDeleteDialog().apply {

            val data = Bundle()

            // A null item leaves its key out, so getSerializable later returns null for it.
            post?.let {
                data.putSerializable(ARG_POST, it)
            }

            comment?.let {
                data.putSerializable(ARG_COMMENT, comment)
            }

            data.putBoolean(ARG_IS_ADMIN, currentUserIsAdmin)
            data.putLong(ARG_USER_ID, currentUserId)

            arguments = data
        }
    }
}
