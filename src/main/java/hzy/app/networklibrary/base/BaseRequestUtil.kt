package hzy.app.networklibrary.base

import android.annotation.SuppressLint
import android.content.Context
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tormelix.hzy.app.R
import java.util.concurrent.TimeUnit

/**
 * The backend: Retrofit over [HttpApi], and the common ends of a request for the screens.
 */
object BaseRequestUtil {

    private const val DEFAULT_BASE_URL = "http://localhost:8080/"

    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null
    private var api: HttpApi? = null
    private var apiBaseUrl = ""

    /** Makes the string resources and the logged-in user known; BaseActivity calls it. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** System property `api.url`, else the string resource `base_url`. */
    @JvmStatic
    fun getBaseUrl(): String {
        val url = System.getProperty("api.url")?.takeIf { it.isNotBlank() }
            ?: appContext?.getString(R.string.base_url)
            ?: DEFAULT_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    @Synchronized
    fun getHttpApi(): HttpApi {
        val baseUrl = getBaseUrl()
        val current = api
        if (current != null && baseUrl == apiBaseUrl) {
            return current
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // Calls without a user field act for the logged-in user named here.
                val context = appContext
                val userId = if (context == null) 0 else getUserId(context)
                val request = if (userId == 0) chain.request()
                else chain.request().newBuilder().header("userId", userId.toString()).build()
                chain.proceed(request)
            }
            .build()
        val created = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(HttpApi::class.java)
        api = created
        apiBaseUrl = baseUrl
        return created
    }

    val httpApi: HttpApi
        @JvmName("httpApi") get() = getHttpApi()

    @JvmStatic
    fun <T> requestApiEntity(
        observable: Observable<out BaseResponse<out T>>,
        context: BaseActivity,
        host: EmptyViewHost?,
        observer: HttpObserver<T>
    ) = request(observable, context, host, observer)

    @JvmStatic
    fun <T> requestApiList(
        observable: Observable<out BaseResponse<out T>>,
        context: BaseActivity,
        host: EmptyViewHost?,
        observer: HttpObserver<T>
    ) = request(observable, context, host, observer)

    @JvmStatic
    fun <T> requestApiPageList(
        observable: Observable<out BaseResponse<out T>>,
        context: BaseActivity,
        host: EmptyViewHost?,
        observer: HttpObserver<T>
    ) = request(observable, context, host, observer)

    @JvmStatic
    fun <T> requestApiString(
        observable: Observable<out BaseResponse<out T>>,
        context: BaseActivity,
        host: EmptyViewHost?,
        observer: HttpObserver<T>
    ) = request(observable, context, host, observer)

    /**
     * Runs the call on an IO thread and answers on the main thread; the request is dropped when
     * [host] (else [context]) ends, so no answer reaches a screen that is gone.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> request(
        observable: Observable<out BaseResponse<out T>>,
        context: BaseActivity,
        host: EmptyViewHost?,
        observer: HttpObserver<T>
    ) {
        (observable as Observable<BaseResponse<T>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { (host ?: context).addDisposable(it) }
            .subscribe(observer)
    }

    /**
     * A request succeeded: the loading dialog closes, [srl] stops refreshing and loading more, and
     * where [isList] is 0 (the page's own data) the empty layout gives way to the content.
     */
    @JvmStatic
    @JvmOverloads
    fun nextInfoCommon(context: BaseActivity, host: EmptyViewHost?, srl: SmartRefreshLayout?, isList: Int = 0) {
        context.showDialogLoading(false)
        srl?.finishRefresh()
        srl?.finishLoadmore()
        if (isList == 0) {
            host?.showEmptyContentView()
        }
    }

    /**
     * A request failed: as [nextInfoCommon], then the error view with its retry where [isList] is
     * 0, else the message as a toast.
     */
    @JvmStatic
    @JvmOverloads
    fun errorInfoCommon(context: BaseActivity, host: EmptyViewHost?, errorInfo: String?, srl: SmartRefreshLayout?, isList: Int = 0) {
        context.showDialogLoading(false)
        srl?.finishRefresh()
        srl?.finishLoadmore()
        if (isList == 0 && host != null) {
            host.showEmptyErrorView(errorInfo)
        } else {
            context.showToast(errorInfo)
        }
    }
}
