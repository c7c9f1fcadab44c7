package stubserver;

/** One path of the backend stand-in: returns a String (text reply) or a byte[] (binary reply). */
public interface Route {
    Object handle(Req req) throws Exception;
}
