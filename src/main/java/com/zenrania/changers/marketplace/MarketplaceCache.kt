/*
 * Keeps an in-memory, id-keyed copy of marketplace lotteries, vouchers and the user's purchased
 * lotteries and vouchers, backed by local database repositories and refreshed from the marketplace
 * web API. The first list read while any category is unloaded fills the missing maps from the
 * database, then starts a network fetch for each of those categories. Network results are merged
 * into the maps, written to the database and announced to registered listeners through a
 * main-looper handler. Per-category loaded flags decide when the database read is skipped, and
 * fetching flags stop a second network pass for a category from starting while one runs. Purchases
 * that point to a lottery or voucher not yet in the maps trigger a blocking single-item fetch with
 * retries.
 */
package com.zenrania.changers.marketplace

import android.os.Handler
import android.os.Looper
import com.zenrania.changers.app.App
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.data.couchbase.marketplace.LotteryDocument
import com.zenrania.changers.data.couchbase.marketplace.PurchasedLotteryDocument
import com.zenrania.changers.data.couchbase.marketplace.PurchasedVoucherDocument
import com.zenrania.changers.data.couchbase.marketplace.VoucherDocumentMapper
import com.zenrania.changers.data.web.errorhandling.ErrorInfo
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.service.webapi.callback.BaseCallback
import com.zenrania.changers.service.webapi.marketplace.MarketplaceApi
import com.zenrania.changers.service.webapi.marketplace.MarketplaceWebApi
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.Listenable
import com.zenrania.changers.shared.WeakListenerSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * As an object, one instance holds every map and flag for the process; outside code reaches the
 * network only through the request and get methods, since the fetch functions are private.
 */
object MarketplaceCache : InventoryProvider, Listenable<MarketplaceCache.MarketplaceListener> {

    /**
     * Each notification iterates a list copy made with toList when the posted runnable runs, so
     * listeners that register or unregister inside a callback do not disturb that round.
     */
    override val listeners = WeakListenerSet<MarketplaceListener>()

    private val api = MarketplaceWebApi(EntityIdStore)

    private val purchasedVoucherRepository: EntityRepository<PurchasedVoucher> = PurchasedVoucherDocument(App.database)
    private val purchasedLotteryRepository: EntityRepository<PurchasedLottery> = PurchasedLotteryDocument(App.database)
    private val voucherRepository: EntityRepository<Voucher> = VoucherDocumentMapper(App.database)
    private val lotteryRepository: EntityRepository<Lottery> = LotteryDocument(App.database)

    /**
     * Loaded flags are set by a database read or a completed network pass and are never cleared
     * here; only when all four are true do the getters stop starting loadFromDatabase.
     */
    private val availableVouchersLoaded = AtomicBoolean(false)
    private val purchasedVouchersLoaded = AtomicBoolean(false)
    private val availableLotteriesLoaded = AtomicBoolean(false)
    private val purchasedLotteriesLoaded = AtomicBoolean(false)

    /**
     * Fetching flags stay true across every page of a paged pass and are cleared on completion or
     * on either failure callback; the request methods check them before starting a pass.
     */
    private val fetchingAvailableVouchers = AtomicBoolean(false)
    private val fetchingPurchasedVouchers = AtomicBoolean(false)
    private val fetchingAvailableLotteries = AtomicBoolean(false)
    private val fetchingPurchasedLotteries = AtomicBoolean(false)

    /**
     * The maps are read-only values replaced on every change with map + pairs, where a pair whose
     * key already exists replaces the old entry, e.g. {7: A} + (7 to B) gives {7: B}; lists handed
     * out by the getters are copies.
     */
    private var vouchersById: Map<Long, Voucher> = emptyMap()
    private var lotteriesById: Map<Long, Lottery> = emptyMap()
    private var purchasedVouchersById: Map<Long, PurchasedVoucher> = emptyMap()
    private var purchasedLotteriesById: Map<Long, PurchasedLottery> = emptyMap()

    /**
     * Listener callbacks are posted here so they run on the main thread in a later message, after
     * the coroutine that produced the data has finished its current step.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Callbacks receive the whole map's values, except the purchased callbacks after a network
     * fetch, which receive only the items of that response.
     */
    interface MarketplaceListener {
        fun onPurchasedVouchersLoaded(vouchers: List<PurchasedVoucher>)
        fun onPurchasedLotteriesLoaded(lotteries: List<PurchasedLottery>)
        fun onLotteriesLoaded(lotteries: List<Lottery>)
        fun onVouchersLoaded(vouchers: List<Voucher>)
    }

    /**
     * Fetches one page and calls itself for the next, carrying every lottery seen so far in
     * allLotteries; outside callers start at page 1 with an empty list.
     */
    private fun fetchAvailableLotteries(currentPage: Int = 1, allLotteries: List<Lottery> = listOf()) {
        AppLogger.logRaw(MarketplaceCache::class.simpleName, "FETCHING AVAILABLE LOTTERIES")
        fetchingAvailableLotteries.set(true)
        api.enqueueLotteries(object : BaseCallback<MarketplaceApi.ListLotteriesResponse>() {
            override fun onSuccess(listLotteriesResponse: MarketplaceApi.ListLotteriesResponse) {
                // The response is handled in a coroutine on the main dispatcher, so map updates
                // and repository writes from these callbacks run on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    val lotteries = listLotteriesResponse.items
                    val responsePage = listLotteriesResponse.page
                    lotteryRepository.insertAll(lotteries)
                    lotteries.apply {
                        // Each page is merged at once, so getLottery can see lotteries from
                        // earlier pages before the pass ends.
                        lotteriesById = lotteriesById + map { p -> Pair(p.id, p) }
                        val newList = allLotteries + lotteries
                        // Paging stops when the page reported by the response reaches the total:
                        // currentPage 2 of totalPages 3 requests page 3 next, 3 of 3 ends the
                        // pass, and a missing page object compares 0 with 0 and also ends it.
                        val done = (responsePage?.currentPage ?: 0) >= (responsePage?.totalPages ?: 0)
                        if (!done) {
                            fetchAvailableLotteries(currentPage + 1, newList)
                        } else {
                            availableLotteriesLoaded.set(true)
                            fetchingAvailableLotteries.set(false)
                            // Lotteries no longer returned by the backend are stored as disabled
                            lotteriesById.forEach {
                                // Comparison is by equality against the lotteries from all pages
                                // of this pass, so only entries kept from earlier passes or the
                                // database can miss; e.g. map ids 1, 2, 3 with pages returning 1
                                // and 3 turns 2 into its disabled copy and saves it. forEach walks
                                // the map taken when the loop began, so reassigning lotteriesById
                                // inside it does not change the iteration.
                                val stillAvailable = newList.contains(it.value)
                                if (!stillAvailable) {
                                    val disabledLottery = it.value.copyDisabled()
                                    lotteriesById = lotteriesById + Pair(it.key, disabledLottery)
                                    lotteryRepository.insert(disabledLottery)
                                }
                            }
                            // Posted after the disabling step so listeners get the final list,
                            // disabled entries included.
                            handler.post {
                                listeners.toList().forEach {
                                    it.onLotteriesLoaded(lotteriesById.values.toList())
                                }
                            }
                        }
                        // size here counts only this page's items, and this logging runs after
                        // every page, listing the whole map each time.
                        AppLogger.logRaw(MarketplaceCache::class.simpleName, "GOT " + size + " AVAILABLE LOTTERIES")
                        for ((i, entry) in lotteriesById.entries.withIndex()) {
                            AppLogger.logRaw(MarketplaceCache::class.simpleName, "${i}. ${entry.value}")
                        }
                    }
                }
            }

            // Both failure callbacks clear the fetching flag so a later request can start again
            // from page 1; lotteries merged from earlier pages stay in the map and the loaded flag
            // is left unchanged.
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "ERROR FETCHING AVAILABLE LOTTERIES: $error")
                fetchingAvailableLotteries.set(false)
                return false
            }

            override fun isSilentFailure(): Boolean {
                fetchingAvailableLotteries.set(false)
                return false
            }

        }, currentPage)
    }

    /**
     * Same paging and disabling scheme as fetchAvailableLotteries, with disable() producing the
     * stored copy of vouchers the backend stopped returning.
     */
    private fun fetchAvailableVouchers(currentPage: Int = 1, allVouchers: List<Voucher> = emptyList()) {
        AppLogger.logRaw(MarketplaceCache::class.simpleName, "FETCHING AVAILABLE VOUCHERS")
        fetchingAvailableVouchers.set(true)
        api.enqueueVouchers(object : BaseCallback<MarketplaceApi.ListVouchersResponse>() {
            override fun onSuccess(listVouchersResponse: MarketplaceApi.ListVouchersResponse) {
                GlobalScope.launch(Dispatchers.Main) {
                    val vouchers = listVouchersResponse.items
                    val responsePage = listVouchersResponse.page
                    AppLogger.logRaw(MarketplaceCache::class.simpleName, "GOT " + vouchers.size + " AVAILABLE VOUCHERS")
                    voucherRepository.insertAll(vouchers)
                    vouchers.apply {
                        vouchersById = vouchersById + map { p -> Pair(p.id, p) }
                        val allAvailableVouchers = allVouchers + vouchers
                        // currentPage 1 of totalPages 1 ends the pass at once; a null page object
                        // also ends it.
                        val done = (responsePage?.currentPage ?: 0) >= (responsePage?.totalPages ?: 0)
                        if (!done) {
                            fetchAvailableVouchers(currentPage + 1, allAvailableVouchers)
                        } else {
                            availableVouchersLoaded.set(true)
                            fetchingAvailableVouchers.set(false)
                            // Vouchers no longer returned by the backend are stored as disabled
                            vouchersById.forEach {
                                val stillAvailable = allAvailableVouchers.contains(it.value)
                                if (!stillAvailable) {
                                    val disabledVoucher = it.value.disable()
                                    vouchersById = vouchersById + Pair(it.key, disabledVoucher)
                                    voucherRepository.insert(disabledVoucher)
                                }
                            }
                            handler.post {
                                listeners.toList().forEach {
                                    it.onVouchersLoaded(vouchersById.values.toList())
                                }
                            }
                        }
                    }
                }
            }

            // Clearing the flag lets requestVouchersIfNeeded start a fresh pass later; vouchers
            // already merged stay in the map.
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "ERROR FETCHING AVAILABLE VOUCHERS: $error")
                fetchingAvailableVouchers.set(false)
                return false
            }

            override fun isSilentFailure(): Boolean {
                fetchingAvailableVouchers.set(false)
                return false
            }

        }, currentPage)
    }

    // Blocking request; retries after a pause while the request fails.
    private fun fetchLottery(id: Long, retries: Int = 3, retryCount: Int = 0): Lottery? {
        // execute() runs the request on the calling thread and waits. A response is used when HTTP
        // succeeded and the body's isSuccess is not false, so a null body or null flag passes; if
        // data is then null, null is returned without a retry.
        val lotteryResponse = api.fetchLottery(id).execute()
        if (lotteryResponse.isSuccessful) {
            if (lotteryResponse.body()?.isSuccess != false) {
                val lottery = lotteryResponse.body()?.data
                return lottery?.also {
                    lotteriesById = lotteriesById + Pair(it.id, lottery)
                    lotteryRepository.insert(lottery)
                }
            }
        }

        // Reached after an HTTP failure or isSuccess false. With the defaults, attempts run at
        // retryCount 0, 1, 2 and 3: at most four requests with three 500 ms pauses before logging
        // and returning null.
        return if (retryCount < retries) {
            Thread.sleep(500)
            fetchLottery(id, retries, retryCount + 1)
        } else {
            AppLogger.logRaw(MarketplaceCache::class.simpleName, "Lottery NOT AVAILABLE: $id")
            null
        }
    }

    /**
     * Fetches all purchased lotteries in one request without paging, then makes sure each one's
     * lottery is in lotteriesById before listeners are told.
     */
    private fun fetchPurchasedLotteries() {
        fetchingPurchasedLotteries.set(true)
        AppLogger.logRaw(MarketplaceCache::class.simpleName, "FETCHING MY LOTTERIES")
        api.enqueuePurchasedLotteries(object : BaseCallback<MarketplaceApi.ListPurchasedLotteriesResponse>() {
            override fun onSuccess(listPurchasedLotteriesResponse: MarketplaceApi.ListPurchasedLotteriesResponse) {
                GlobalScope.launch(Dispatchers.Main) {
                    val purchasedLotteries = listPurchasedLotteriesResponse.items
                    // Merging keeps in-memory purchased lotteries that are absent from this
                    // response, whereas the repository below ends up holding only this response.
                    purchasedLotteriesById = purchasedLotteriesById + purchasedLotteries.map { p -> Pair(p.id, p) }

                    // We replace the local DB with the data from backend.
                    purchasedLotteryRepository.clear()
                    purchasedLotteryRepository.insertAll(purchasedLotteries)
                    // The flags change before the missing lotteries are fetched, so a request made
                    // during that loop can start a new pass.
                    fetchingPurchasedLotteries.set(false)
                    purchasedLotteriesLoaded.set(true)

                    for (purchaseLottery in purchasedLotteries) {
                        // Missing lotteries are fetched one after another with the blocking
                        // fetchLottery; a success adds the id to the map, so a later purchase of
                        // the same lottery skips the request. The post below comes after this
                        // loop, so listeners can find these lotteries with getLottery.
                        if (!lotteriesById.containsKey(purchaseLottery.lotteryId)) {
                            fetchLottery(purchaseLottery.lotteryId)
                        }
                    }
                    handler.post {
                        listeners.toList().forEach {
                            it.onPurchasedLotteriesLoaded(purchasedLotteries)
                        }
                    }
                    AppLogger.logRaw(MarketplaceCache::class.simpleName, "GOT ${purchasedLotteries.size} PURCHASED LOTS")
                }
            }

            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "ERROR FETCHING PURCHASED LOTS: $error")
                fetchingPurchasedLotteries.set(false)
                return false
            }

            override fun isSilentFailure(): Boolean {
                fetchingPurchasedLotteries.set(false)
                return false
            }

        })
    }

    /**
     * Same flow as fetchPurchasedLotteries, except the fetching and loaded flags change only after
     * the missing vouchers have been fetched.
     */
    private fun fetchPurchasedVouchers() {
        fetchingPurchasedVouchers.set(true)
        AppLogger.logRaw(MarketplaceCache::class.simpleName, "FETCHING MY VOUCHERS")
        api.enqueuePurchasedVouchers(object : BaseCallback<MarketplaceApi.ListPurchasedVouchersResponse>() {
            override fun onSuccess(listPurchasedVouchersResponse: MarketplaceApi.ListPurchasedVouchersResponse) {
                GlobalScope.launch(Dispatchers.Main) {
                    val purchasedVouchers = listPurchasedVouchersResponse.items
                    purchasedVouchersById = purchasedVouchersById + purchasedVouchers.map { p -> Pair(p.id, p) }

                    // We replace the local DB with the data from backend.
                    purchasedVoucherRepository.clear()
                    purchasedVoucherRepository.insertAll(purchasedVouchers)

                    for (purchaseVoucher in purchasedVouchers) {
                        // Blocking per-voucher fetch; a success puts the id in vouchersById, so
                        // duplicates later in the list are skipped.
                        if (!vouchersById.containsKey(purchaseVoucher.voucherId)) {
                            fetchVoucher(purchaseVoucher.voucherId)
                        }
                    }
                    fetchingPurchasedVouchers.set(false)
                    purchasedVouchersLoaded.set(true)
                    handler.post {
                        listeners.toList().forEach {
                            it.onPurchasedVouchersLoaded(purchasedVouchers)
                        }
                    }

                    AppLogger.logRaw(MarketplaceCache::class.simpleName, "GOT ${purchasedVouchers.size} PURCHASED VOUCHERS")
                }
            }

            // Clearing the flag lets requestPurchasedVouchersIfNeeded start a new request;
            // purchasedVouchersLoaded keeps its earlier value.
            override fun isHandledError(error: ErrorInfo?, httpStatusCode: Int): Boolean {
                fetchingPurchasedVouchers.set(false)
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "ERROR FETCHING PURCHASED VOUCHERS")
                return false
            }

            override fun isSilentFailure(): Boolean {
                fetchingPurchasedVouchers.set(false)
                return false
            }
        })
    }

    // Blocking request; retries after a pause while the request fails.
    private fun fetchVoucher(id: Long, retries: Int = 3, retryCount: Int = 0): Voucher? {
        // Runs on the calling thread. Only an HTTP failure is retried, with a 1000 ms pause and at
        // most four requests under the defaults; a successful response without data returns null
        // at once, and the body's isSuccess is not checked.
        val voucherResponse = api.fetchVoucher(id).execute()
        if (voucherResponse.isSuccessful) {
            val voucher = voucherResponse.body()?.data
            if (voucher != null) {
                // A fetched voucher goes to both the repository and the map, so purchase loops and
                // getVoucher find it afterwards.
                voucherRepository.insert(voucher)
                vouchersById = vouchersById + Pair(voucher.id, voucher)
                return voucher
            }
        } else {
            return if (retryCount < retries) {
                Thread.sleep(1000)
                fetchVoucher(id, retries, retryCount + 1)
            } else {
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "VOUCHER NOT AVAILABLE: $id")
                null
            }
        }
        return null
    }

    /**
     * True only once all four categories have been filled, from the database or the network.
     */
    private fun isCacheLoaded(): Boolean {
        return availableLotteriesLoaded.get()
                && availableVouchersLoaded.get()
                && purchasedLotteriesLoaded.get()
                && purchasedVouchersLoaded.get()
    }

    // Fills the caches that are not loaded yet from the local database, then requests fresh data.
    private fun loadFromDatabase() {
        // This coroutine runs after the calling getter has returned its list, so a first get call
        // usually returns what the maps held before; the loaded data reaches callers through
        // listener callbacks.
        GlobalScope.launch(Dispatchers.Main) {
            // A category is read only while its flag is false, and the flag is set right after the
            // read, so a category already filled by the network is not merged over with database
            // data. An empty table still sets the flag but posts no callback.
            if (!availableVouchersLoaded.get()) {
                vouchersById += readStoredVouchers().map { Pair(it.id, it) }
                availableVouchersLoaded.set(true)
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "Loaded ${vouchersById.size} available vouchers from DB")
                if (vouchersById.isNotEmpty()) {
                    handler.post {
                        listeners.toList().forEach {
                            it.onVouchersLoaded(vouchersById.values.toList())
                        }
                    }
                }
                // The network pass starts after the stored data is in the map, so its results
                // merge over the stored entries.
                requestVouchersIfNeeded()
            }
            if (!availableLotteriesLoaded.get()) {
                lotteriesById += readStoredLotteries().map { Pair(it.id, it) }
                availableLotteriesLoaded.set(true)
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "Loaded ${lotteriesById.size} available lots from DB")
                if (lotteriesById.isNotEmpty()) {
                    handler.post {
                        listeners.toList().forEach {
                            it.onLotteriesLoaded(lotteriesById.values.toList())
                        }
                    }
                }
                requestLotteriesIfNeeded()
            }
            if (!purchasedVouchersLoaded.get()) {
                purchasedVouchersById += readStoredPurchasedVouchers().map { Pair(it.id, it) }
                purchasedVouchersLoaded.set(true)
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "Loaded ${purchasedVouchersById.size} purchased vouchers from DB")
                if (purchasedVouchersById.isNotEmpty()) {
                    handler.post {
                        listeners.toList().forEach {
                            it.onPurchasedVouchersLoaded(purchasedVouchersById.values.toList())
                        }
                    }
                }
                requestPurchasedVouchersIfNeeded()
            }
            if (!purchasedLotteriesLoaded.get()) {
                purchasedLotteriesById += readStoredPurchasedLotteries().map { Pair(it.id, it) }
                purchasedLotteriesLoaded.set(true)
                AppLogger.logRaw(MarketplaceCache::class.simpleName, "Loaded ${purchasedLotteriesById.size} purchased lots from DB")
                if (purchasedLotteriesById.isNotEmpty()) {
                    handler.post {
                        listeners.toList().forEach {
                            it.onPurchasedLotteriesLoaded(purchasedLotteriesById.values.toList())
                        }
                    }
                }
                requestPurchasedLotteriesIfNeeded()
            }
        }
    }

    private fun readStoredLotteries() = lotteryRepository.findAll()

    private fun readStoredVouchers() = voucherRepository.findAll()

    private fun readStoredPurchasedLotteries() = purchasedLotteryRepository.findAll()

    private fun readStoredPurchasedVouchers() = purchasedVoucherRepository.findAll()

    /**
     * Guests never fetch; a call while a pass for this category is running is ignored rather than
     * queued.
     */
    fun requestLotteriesIfNeeded() {
        if (App.prefs.isGuest) return
        if (fetchingAvailableLotteries.get()) return

        fetchAvailableLotteries()
    }

    fun requestVouchersIfNeeded() {
        if (App.prefs.isGuest) return
        if (fetchingAvailableVouchers.get()) return

        fetchAvailableVouchers()
    }

    fun requestPurchasedLotteriesIfNeeded() {
        if (App.prefs.isGuest) return
        if (fetchingPurchasedLotteries.get()) return

        fetchPurchasedLotteries()
    }

    fun requestPurchasedVouchersIfNeeded() {
        if (App.prefs.isGuest) return
        if (fetchingPurchasedVouchers.get()) return

        fetchPurchasedVouchers()
    }

    /**
     * @param purchasedLottery should be NOT NULL
     */
    fun addPurchasedLottery(purchasedLottery: PurchasedLottery) {
        // Written to the repository and the map only; listeners are not notified.
        purchasedLotteryRepository.insert(purchasedLottery)
        purchasedLotteriesById = purchasedLotteriesById + Pair(purchasedLottery.id, purchasedLottery)
    }

    /**
     * Like addPurchasedLottery, this writes the repository and map without notifying listeners.
     */
    fun addPurchasedVoucher(purchasedVoucher: PurchasedVoucher) {
        purchasedVoucherRepository.insert(purchasedVoucher)
        purchasedVouchersById = purchasedVouchersById + Pair(purchasedVoucher.id, purchasedVoucher)
    }

    fun getLottery(id: Long?): Lottery? {
        // The log shows the purchased-lottery entry under the same id, while the returned value
        // comes from the available lotteries map; a null id matches no key and gives null.
        AppLogger.logRaw(MarketplaceCache::class.simpleName, "_myLotteries[$id]=${purchasedLotteriesById[id]}")
        return lotteriesById[id]
    }

    fun getPurchasedLottery(id: Long?): PurchasedLottery? {
        return purchasedLotteriesById[id]
    }

    fun getPurchasedVoucher(id: Long?): PurchasedVoucher? {
        return purchasedVouchersById[id]
    }

    fun getVoucher(id: Long?): Voucher? {
        return vouchersById[id]
    }

    /**
     * Returns a copy of the current map at once; while any of the four categories is unloaded it
     * also starts loadFromDatabase, whose results arrive later through listeners.
     */
    override fun getVouchers(): List<Voucher> {
        if (!isCacheLoaded()) {
            loadFromDatabase()
        }
        return vouchersById.values.toList()
    }

    override fun getPurchasedVouchers(): List<PurchasedVoucher> {
        // Any unloaded category, not just purchased vouchers, makes this getter start the database
        // load.
        if (!isCacheLoaded()) {
            loadFromDatabase()
        }
        return purchasedVouchersById.values.toList()
    }

    override fun getLotteries(): List<Lottery> {
        if (!isCacheLoaded()) {
            loadFromDatabase()
        }
        return lotteriesById.values.toList()
    }

    override fun getPurchasedLotteries(): List<PurchasedLottery> {
        if (!isCacheLoaded()) {
            loadFromDatabase()
        }
        return purchasedLotteriesById.values.toList()
    }
}
