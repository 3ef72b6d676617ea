/*
 * Downloads a FAQ index page for the language code given to readData. Every link whose absolute
 * URL matches a FAQ-article pattern becomes a FaqItem pairing that URL with the link's trimmed
 * text. Callers reach it through a lazily created shared instance.
 */
package hide.whatsappstatus.utils;

import hide.whatsappstatus.model.FaqItem;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class FAQDataLoader {

    private static FAQDataLoader instance;

    private FAQDataLoader() {

    }

    public static FAQDataLoader getInstance(){
        if(instance == null){
            instance = new FAQDataLoader();
        }

        return instance;
    }

    public ArrayList<FaqItem> readData(String language) throws IOException {
        final String FAQ_PAGE = "http://www.whatsapp.com/faq/?forum=android&l=";
        final String FAQ_REGEX = "https?:\\/\\/www\\.whatsapp\\.com\\/faq\\/\\w*\\/?android\\/\\d*";
        Document doc;
        ArrayList<FaqItem> items = new ArrayList<>();

        String url = FAQ_PAGE + language;
        Timber.d("Url: %s", url);
        Elements links;
        // Blocks for up to 30 seconds (30 * 1000 ms); a network failure or timeout escapes to the
        // caller as IOException.
        doc = Jsoup.connect(url).timeout(30 * 1000).get();
        links = doc.select("a[href]");
        Timber.d("Language : %s", language);

        for (Element link : links) {
            // abs:href resolves relative links against the page URL, so relative article links can
            // still match; repeated links are not filtered.
            String tempURL = link.attr("abs:href");
            if (tempURL.matches(FAQ_REGEX))
                items.add(new FaqItem(link.attr("abs:href"), link.text().trim()));
        }
        return items;
    }
}
