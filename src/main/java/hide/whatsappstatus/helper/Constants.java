package hide.whatsappstatus.helper;

public class Constants {
    public static final String USER_PREF_KEY_FAQ_LANGUAGE = "faq_language";
}
