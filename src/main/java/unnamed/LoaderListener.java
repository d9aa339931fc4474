/*
 * Callback for the end of a FeedLoader's work, reporting either success or the exception that was
 * raised.
 */
package unnamed;

public interface LoaderListener {
  void finished(FeedLoader fl);

  void exception(FeedLoader fl, Exception e);
}
