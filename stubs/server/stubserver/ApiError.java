package stubserver;

/** A refused request: the server answers {"ret": ret, "msg": msg, "data": null}. */
public class ApiError extends Exception {
    public final int ret;

    public ApiError(int ret, String msg) {
        super(msg);
        this.ret = ret;
    }
}
