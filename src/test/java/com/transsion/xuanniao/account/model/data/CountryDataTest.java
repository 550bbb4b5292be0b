package com.transsion.xuanniao.account.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryDataTest {

    @Test
    public void bundledListGivesCodesByEnglishOrLocalName() {
        Context context = ApplicationProvider.getApplicationContext();
        CountryData data = CountryData.makeCountryData(context);

        assertTrue(data.countries.size() > 200);
        assertEquals("86", CountryData.getCode(context, "China", data.countries));
        assertEquals("Germany", CountryData.getEnName(context, "Germany", data.countries));
        // An unknown or empty name finds nothing.
        assertEquals("", CountryData.getCode(context, "Atlantis", data.countries));
        assertEquals("", CountryData.getCode(context, "", data.countries));
        for (CountryData.Country country : data.countries) {
            assertFalse(country.isSelected);
        }
    }
}
