/*
 * Runs the start path as one Robolectric test on top of AppDriver: freshApp resets the app, launch
 * and follow move through activities as time advances, the age dialog is answered only if it
 * showed, and once list rows appear the decor view's texts, rows and pixels are read out.
 */
package mcpe.minecraft.fleetwood;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): runs the app from its launcher activity with the content server,
 * answers the age screen with -Ddob (default 2000-01-01) as a person would, waits for the lists,
 * prints what the screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.freshApp();
        Activity activity = AppDriver.follow(AppDriver.launch(), Duration.ofSeconds(3));
        // A DatePickerDialog is the latest dialog only when the follow reached the age screen; a
        // start that skips that screen goes straight on to the lists.
        if (ShadowDialog.getLatestDialog() instanceof DatePickerDialog) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate dob = LocalDate.parse(System.getProperty("dob", "2000-01-01"));
            // DatePicker months count from 0 and LocalDate months from 1, so the default
            // 2000-01-01 becomes updateDate(2000, 0, 1).
            picker.getDatePicker().updateDate(dob.getYear(), dob.getMonthValue() - 1, dob.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A zero wait lets the activity started by the OK click become current without moving
            // the clock on.
            activity = AppDriver.follow(activity, Duration.ZERO);
        }
        View root = activity.getWindow().getDecorView();
        AppDriver.waitUntil(() -> !AppDriver.rows(root).isEmpty(), 20);

        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title:    " + activity.getTitle());
        System.out.println("Toast:    " + ShadowToast.getTextOfLatestToast());
        System.out.println("Texts:    " + AppDriver.texts(root));
        for (String row : AppDriver.rows(root)) System.out.println("Row:      " + row);

        // Draws the decor view at its laid-out size; the class-level native graphics mode is what
        // makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:   " + file.getAbsolutePath());
    }
}
