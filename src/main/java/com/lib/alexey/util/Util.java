/*
 * Fragment helpers: one sets the shared toolbar's title and Home button, the other swaps the
 * fragment shown in a container.
 */
package com.lib.alexey.util;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.relsib.lesa.thermometersmart.R;

public class Util {

    // заголовок в toolBar и кнопка Home; три int пока не используются
    public static void setMyToolBar(Fragment fragment, boolean home, String tag, View toolBar, String title, int arg1, int arg2, int arg3) {
        Log.v(tag, "setMyToolBar title= " + title);
        ((Toolbar) toolBar).setTitle(title);
        // The toolbar layout must contain R.id.buttonHome, otherwise findViewById gives null and
        // the next line throws.
        View buttonHome = toolBar.findViewById(R.id.buttonHome);
        buttonHome.setVisibility(home ? View.VISIBLE : View.GONE);
        // Home clicks reach the fragment only when it implements View.OnClickListener; otherwise a
        // listener set earlier stays in place.
        if (fragment instanceof View.OnClickListener) {
            buttonHome.setOnClickListener((View.OnClickListener) fragment);
        }
    }

    // замена Fragment в контейнере, Back возвращает прошлый
    public static void replaceFragment(AppCompatActivity activity, int containerId, Fragment fragment) {
        // commit is asynchronous, so the new fragment appears once the main looper runs.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
