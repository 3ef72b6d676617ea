package hide.whatsappstatus.model;

/**
 * Plain fields: Gson writes and reads the FAQ cache from them.
 */
public class FaqItem {
    private String url;
    private String title;

    public FaqItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
