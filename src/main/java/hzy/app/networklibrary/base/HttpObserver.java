package hzy.app.networklibrary.base;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Receives one backend answer: code 200 goes to next(t), any other code to error(msg), and a
 * failed request (network, HTTP status, unreadable answer) to error with a message saying so.
 * Java, so that subclasses may declare the data and the message nullable or not.
 */
public abstract class HttpObserver<T> implements Observer<BaseResponse<T>> {

    private static final int SUCCESS_CODE = 200;

    private final BaseActivity mContext;

    public HttpObserver(BaseActivity mContext) {
        this.mContext = mContext;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public abstract void next(BaseResponse<T> t);

    public abstract void error(String errorInfo);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        if (t.getCode() == SUCCESS_CODE) {
            next(t);
        } else {
            error(t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        error(errorMessage(e));
    }

    @Override
    public void onComplete() {
    }

    private static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        if (e instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        return e.getMessage() == null ? "请求失败" : e.getMessage();
    }
}
