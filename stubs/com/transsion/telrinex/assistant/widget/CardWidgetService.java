/*
 * Stand-in for the card service of the assistant app (com.transsion.telrinex.assistant), an
 * outside app of the device whose cards the minus-one screen shows: the launcher's
 * TelrinexCardManager binds this component, and the screen lists the cards it hands out
 * (AssistantCardView). The assistant is not rebuilt. This plain stand-in, written on the
 * project's BaseCardService as such a provider is, serves one card, the weather
 * (TelrinexCard.WEATHER_CARD): the city, the temperature now and the next three days, as the
 * weather server answers for the device's last known place. The weather server is the minus-one
 * servers' stand-in (server.zeroscreen), reached through the zeroscreen.server setting
 * (ServerAddress), which points at this machine.
 */
package com.transsion.telrinex.assistant.widget;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.bravotix.zeroscreen.util.ServerAddress;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.koluncard.BaseCardService;
import com.transsion.telrinex.koluncard.ICardSettings;
import com.transsion.telrinex.koluncard.IListener;
import com.transsion.telrinex.koluncard.LauncherConfig;
import com.transsion.telrinex.koluncard.TelrinexCard;
import com.transsion.telrinex.koluncard.TelrinexCardDescription;
import com.transsion.telrinex.koluncard.TelrinexCardProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.http.HttpClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CardWidgetService extends BaseCardService {
    private static final String TAG = "CardWidgetService";
    private static final String NAME = "Weather";
    private static final String WEATHER_SERVER = "https://api.weather.com/v3/";

    private final List<IListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;
    private TelrinexCard weather;

    /** The weather card is shown while the user keeps it on. */
    private final ICardSettings.Stub settings = new ICardSettings.Stub() {
        @Override
        public boolean isEnabled(int id) {
            return enabled;
        }

        @Override
        public boolean toggle(int id, boolean on) {
            enabled = on;
            return true;
        }
    };

    @Override
    protected void checkCardAccess(String pkg, int callingUid, String method) {
    }

    @Override
    protected List<TelrinexCard> getAvailableCards(String pkg, int callingUid) {
        TelrinexCard card = enabled ? weatherCard() : null;
        return card == null ? Collections.emptyList() : Collections.singletonList(card);
    }

    @Override
    protected TelrinexCard getCard(String pkg, int callingUid, int card) {
        return card == TelrinexCard.WEATHER_CARD ? weatherCard() : null;
    }

    @Override
    protected LauncherConfig getCardConfig(String pkg, int card) {
        return card == TelrinexCard.WEATHER_CARD ? new LauncherConfig(card, "T_0M_0M", 1, -1) : null;
    }

    @Override
    protected void registerListener(String pkg, int callingUid, IListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void unregisterListener(String pkg, int callingUid, IListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected TelrinexCardProtocol getCardProtocol(String pkg) {
        return null;
    }

    @Override
    protected void setCardFeatureSettingsState(String pkg, boolean on) {
        enabled = on;
    }

    @Override
    protected void setCardFeatureSettingsStateExt(String pkg, boolean isLockScreen, int[] cardIds) {
    }

    @Override
    protected boolean isCardFeatureSettingsEnabled(String pkg) {
        return enabled;
    }

    @Override
    protected int[] querySupportedCardIds(String pkg, int callingUid) {
        return new int[]{TelrinexCard.WEATHER_CARD};
    }

    @Override
    protected void registerClient(String pkg, int callingUid, int client) {
    }

    /** Asks the weather server again and hands the new card to the listeners. */
    @Override
    protected void updateCard(String pkg, int callingUid, int card) {
        synchronized (this) {
            weather = null;
        }
        TelrinexCard updated = weatherCard();
        for (IListener listener : listeners) {
            try {
                if (updated != null) {
                    listener.onCardUpdated(updated);
                }
            } catch (RemoteException e) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    protected List<TelrinexCardDescription> querySupportedCardDescriptions(String pkg, int[] cards, LocaleList list) {
        LocaleList locales = list == null || list.isEmpty() ? LocaleList.getDefault() : list;
        return Collections.singletonList(new TelrinexCardDescription(TelrinexCard.WEATHER_CARD,
                NAME, "Today and the next days where you are",
                locales, "life", 0, null, settings, new Bundle()));
    }

    @Override
    protected List<String> querySupportedCardPermissions(String pkg, int[] cardIds) {
        return new ArrayList<>();
    }

    /** The weather card, asked of the server once and kept; null while the server can't be reached. */
    private synchronized TelrinexCard weatherCard() {
        if (weather == null) {
            try {
                weather = buildWeatherCard();
            } catch (Exception e) {
                Log.w(TAG, "no weather: " + e);
            }
        }
        return weather;
    }

    private TelrinexCard buildWeatherCard() throws Exception {
        ServerAddress.apply(this);
        OkHttpClient client = HttpClient.getInstance().getOkHttpBuilder().build();
        double[] place = lastKnownPlace();
        JSONObject location = get(client, "location/point?geocode=" + place[0] + "," + place[1] + "&format=json")
                .getJSONObject("location");
        String placeId = location.getString("placeId");
        JSONObject now = get(client, "wx/observations/current?placeid=" + placeId + "&units=m&format=json");
        JSONObject days = get(client, "wx/forecast/daily/5day?placeid=" + placeId + "&units=m&format=json");
        JSONArray max = days.getJSONArray("temperatureMax");
        JSONArray min = days.getJSONArray("temperatureMin");

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.weather_card_view);
        views.setTextViewText(R.id.tv_weather_current_city, location.getString("city"));
        views.setTextViewText(R.id.tv_weather_current_temp, now.getInt("temperature") + "°");
        views.setTextViewText(R.id.tv_weather_today_tempmax, max.getInt(0) + "°");
        views.setTextViewText(R.id.tv_weather_today_tempmin, min.getInt(0) + "°");
        SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 1);
        views.setTextViewText(R.id.tv_weather_tomorrow_date, day.format(date.getTime()));
        views.setTextViewText(R.id.tv_weather_tomorrow_tempmax, max.getInt(1) + "°");
        views.setTextViewText(R.id.tv_weather_tomorrow_tempmin, min.getInt(1) + "°");
        date.add(Calendar.DAY_OF_YEAR, 1);
        views.setTextViewText(R.id.tv_weather_aftertomorrow_date, day.format(date.getTime()));
        views.setTextViewText(R.id.tv_weather_after_tempmax, max.getInt(2) + "°");
        views.setTextViewText(R.id.tv_weather_after_tempmin, min.getInt(2) + "°");

        TelrinexCard card = new TelrinexCard(TelrinexCard.WEATHER_CARD, 1, NAME, new Bundle());
        // Kept on the screen while subscribed, not ranked among the smart cards.
        card.setIsSmartCard(false);
        card.addViews(new TelrinexCard.Views(-1, -1, -1, new Bundle(), views));
        return card;
    }

    /** Latitude and longitude of the device's last fix, or 0,0 without one. */
    private double[] lastKnownPlace() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return new double[]{fix.getLatitude(), fix.getLongitude()};
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission");
        }
        return new double[]{0, 0};
    }

    private static JSONObject get(OkHttpClient client, String path) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(WEATHER_SERVER + path).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("weather server: " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }
}
