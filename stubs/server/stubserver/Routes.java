package stubserver;

/** One area's paths; ApiServer creates each by name (public no-argument constructor) and calls register. */
public interface Routes {
    void register(ApiServer server);
}
