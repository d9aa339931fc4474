/*
 * Fetches one feed's content and passes it to a FeedParser. For the scheme "file", it reads the
 * resource at url from the class path as UTF-8 text and reports it as a single item, titled with
 * url minus its first character. Any other scheme opens url as an HTTP connection and streams the
 * response into parser.parse. The finally block closes and clears the stream and the connection
 * whether or not loading throws.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class FeedLoader {
	private FeedParser parser;
	private String url, scheme;
	private HttpConnection con;
	private InputStream in;
	private boolean loading;

	public void load() throws IOException {
		loading = false;
		con = null;
		in = null;

		try {
			if (scheme.equals("file")) {
				in = getClass().getResourceAsStream(this.url);
				String name = this.url.substring(1);
				String text = "";
				// A missing resource still produces an item, with empty text.
				if (in != null) {
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					StringBuffer buffer = new StringBuffer();
					int c;
					while ((c = reader.read()) != -1) {
						buffer.append((char) c);
					}
					text = buffer.toString();
					in.close();
				}
				System.out.println(in);
				System.out.println(text);
				parser.notifyItem(name, "", text);
			} else {
				con = (HttpConnection) Connector.open(this.url);
				in = con.openInputStream();
				parser.parse(in);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (con != null) {
				con.close();
			}
			con = null;
			in = null;
			loading = false;
		}
	}

	public FeedLoader(final FeedParser parser, final String url,
			final String scheme) {
		this.parser = parser;
		this.url = url;
		this.scheme = scheme;
		this.loading = false;
	}
}
