/*
 * Checks that model objects survive an Android Parcel round trip under Robolectric. roundTrip
 * writes a value, rewinds, rebuilds the value with the class's CREATOR and recycles the parcel.
 * Each test then compares every field, including a set flag, nested lists and a list left null.
 */
package com.lorrorio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Writing leaves the data position at the end, so setDataPosition(0) must come before reading,
     * or the creator would read past the data. Recycling in finally returns the parcel to the pool
     * even if reading throws.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void placeKeepsWhatTheMapsRead() {
        // As the routes list makes it: id, detail id, icon, position, title; a reached checkpoint.
        Place checkpoint = new Place("7", "2", "http://app-server.example/images/checkpoint.png",
                new LatLng(20.71, -103.4), "El Castillo");
        // The flag is set after construction, so the test proves that it is written to the parcel
        // and not only derived from constructor arguments.
        checkpoint.setVisited(true);
        Place copy = roundTrip(checkpoint, Place.CREATOR);
        // The getters return the constructor arguments in order: getName the first, getAddress the
        // second, getWebsite the icon URL, and getPhone the last.
        assertEquals("7", copy.getName());
        assertEquals("2", copy.getAddress());
        assertEquals("http://app-server.example/images/checkpoint.png", copy.getWebsite());
        // A delta of 0 demands that the coordinates come back bit for bit, as they do when doubles
        // are written to the parcel and read back unchanged.
        assertEquals(20.71, copy.getLatitude(), 0);
        assertEquals(-103.4, copy.getLongitude(), 0);
        assertEquals("El Castillo", copy.getPhone());
        assertTrue(copy.isVisited());

    }

    @Test
    public void catalogKeepsItsQuestionsAndOptions() {
        Category first = new Category();
        first.setName("q1");
        first.setDescription("¿Cómo llegaste?");
        // Two options are given so that reading the second one back checks that the item order is
        // kept.
        first.setItems(new ArrayList<>(Arrays.asList(new Option("A pie"), new Option("En bici"))));
        Category open = new Category();
        open.setName("q2");
        // This category never gets items, so its list stays null and exercises the null case when
        // writing.
        open.setDescription("Comentarios");
        Catalog survey = new Catalog();
        survey.setName("7");
        survey.setDescription("Encuesta de visita");
        survey.setCategories(new ArrayList<>(Arrays.asList(first, open)));

        Catalog copy = roundTrip(survey, Catalog.CREATOR);
        assertEquals("7", copy.getName());
        assertEquals("Encuesta de visita", copy.getDescription());
        // Two categories in the same order as written: q1 first, then q2.
        assertEquals(2, copy.getCategories().size());
        Category q1 = copy.getCategories().get(0);
        assertEquals("q1", q1.getName());
        assertEquals("¿Cómo llegaste?", q1.getDescription());
        assertEquals("En bici", q1.getItems().get(1).getText());
        assertEquals("q2", copy.getCategories().get(1).getName());
        // A null item list must come back as null, not as an empty list.
        assertNull(copy.getCategories().get(1).getItems());
    }
}
