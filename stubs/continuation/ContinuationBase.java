// Stand-in for the renamed coroutine continuation base handed through collection; it carries
// nothing the stand-ins read.
package continuation;

public class ContinuationBase {
}
