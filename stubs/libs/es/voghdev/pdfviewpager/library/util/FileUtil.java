// Stand-in for PdfViewPager's FileUtil (not served by the Maven registry): derives the local file
// name of a downloaded PDF from its URL.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment of url: the text after the last '/', ignoring any query ("?...") or
     * fragment ("#..."). "http://h/doc/a.pdf?v=2" gives "a.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
