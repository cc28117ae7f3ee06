/*
 * Lays out activity_main and, on a fresh start, adds the history calendar with "MainActivity", its
 * own simple name, as the key.
 */
package com.relsib.lesa.thermometersmart;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.alexey.app.FragmentCaledar;

// Старт приложения: toolBar и календарь истории в R.id.fragment_common
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the earlier calendar with its state;
        // adding one here again would put a second calendar in the container.
        if (savedInstanceState == null) { // первый запуск
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_common, FragmentCaledar.newInstance(getClass().getSimpleName()))
                    .commit();
        }
    }
}
