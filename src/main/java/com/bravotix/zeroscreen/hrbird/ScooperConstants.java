/*
 * Groups fixed values as nested interfaces whose fields are implicitly public static final. They
 * cover short tags for where a detail page was opened from, five font-size levels, and the
 * supported locales, countries and language codes.
 */
package com.bravotix.zeroscreen.hrbird;

import java.util.Locale;

public interface ScooperConstants {
    interface DetailSource {
        String ZEROSCREENNEWS = "zs";
        String RELATEDNEWS = "rn";
        String AUTHORNEWS = "author";
        String SEARCH_NEWS = "search_news";
    }

    interface FontSize {
        /**
         * Sizes rise in steps of 20 from 60 to 140, with NORMAL_SIZE at 100.
         */
        int SMALL_SIZE = 60;
        int MEDIUM_SIZE = 80;
        int NORMAL_SIZE = 100;
        int LARGER_SIZE = 120;
        int LARGEST_SIZE = 140;
    }

    interface SupportLocale {
        /**
         * Each locale's language matches the code of the same name in SupportLanguage.
         */
        Locale EN = Locale.ENGLISH;
        Locale FR = Locale.FRENCH;
        Locale AR = new Locale("ar");
        Locale UR = new Locale("ur");
    }

    interface SupportCountry {
        /**
         * GLOBAL holds "OTHER" rather than a region code; the other entries are two-letter codes.
         */
        String GLOBAL = "OTHER";

        String BENIN = "BJ";
        String BURKINA_FASO = "BF";
        String BURUNDI = "BI";
        String CAMEROON = "CM";
        String CHAD = "TD";
        String CONGO_KINSHASA = "CD";
        String EGYPT = "EG";
        String ETHIOPIA = "ET";
        String GAMBIA = "GM";
        String GHANA = "GH";
        String GUINEA = "GN";
        String IVORY_COAST = "CI";
        String KENYA = "KE";
        String LIBERIA = "LR";
        String MOROCCO = "MA";
        String MALAWI = "MW";
        String MALI = "ML";
        String NIGER = "NE";
        String NIGERIA = "NG";
        String RWANDA = "RW";
        String SENEGAL = "SN";
        String SIERRA_LEONE = "SL";
        String SOMALIA = "SO";
        String SOUTH_AFRICA = "ZA";
        String SOUTH_SUDAN = "SS";
        String TANZANIA = "TZ";
        String TOGO = "TG";
        String UGANDA = "UG";
        String ZAMBIA = "ZM";
        String ZIMBABWE = "ZW";

        String ALGERIA = "DZ";
        String SAUDI_ARABIA = "SA";

        String PAKISTAN = "PK";

        String UNITED_ARAB_EMIRATES = "AE";
        String UNITED_KINGDOM = "UK";

        String PHILIPPINES = "PH";

        String UNITED_STATES = "US";
    }

    /**
     * The same languages as SupportLocale, given as plain two-letter strings.
     */
    interface SupportLanguage {
        String EN = "en";
        String FR = "fr";
        String AR = "ar";
        String UR = "ur";
    }
}
