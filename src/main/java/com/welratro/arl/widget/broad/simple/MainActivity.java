/*
 * Shows the drawing board layout, looks up its board view and clears it with its background
 * removed when the activity is created.
 */
package com.welratro.arl.widget.broad.simple;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welratro.arl.R;
import com.welratro.arl.widget.broad.Drawing;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Drawing drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.include_float_draw_view);
        drawing = findViewById(R.id.draw_board);
        this.resetBoard();
    }

    /**
     * This must run after the board has been found in onCreate, because it dereferences drawing;
     * it clears the strokes and removes any background drawable.
     */
    private void resetBoard() {
        drawing.clear();
        drawing.setBackground(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
