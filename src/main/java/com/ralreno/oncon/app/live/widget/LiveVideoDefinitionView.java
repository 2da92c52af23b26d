/*
 * A view that shows the current video definition. Each tap moves to the next one in enum order and
 * tells onDefinitionChangeListener, while setVideoDefinition sets a definition and its label
 * without telling the listener.
 */
package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/** The video definition chooser: shows the definition; a tap moves to the next one and reports it. */
public class LiveVideoDefinitionView extends LinearLayout {
    /**
     * Declaration order is the tap order: SD, HD, FHD, then back to SD.
     */
    public enum Definition {
        SD(640, 360, R.string.app_live_definition_sd),
        HD(1280, 720, R.string.app_live_definition_hd),
        FHD(1920, 1080, R.string.app_live_definition_fhd);

        public final int width;
        public final int height;
        /**
         * A string resource id, shown by setVideoDefinition.
         */
        public final int label;

        Definition(int width, int height, int label) {
            this.width = width;
            this.height = height;
            this.label = label;
        }
    }

    public interface OnDefinitionChangeListener {
        void onDefinitionChange(Definition definition);
    }

    public TextView definitionText;
    public Definition definition = Definition.HD;
    public OnDefinitionChangeListener onDefinitionChangeListener;

    public LiveVideoDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_live_definition_view, this);
        definitionText = findViewById(R.id.definition_txt);
        setOnClickListener(v -> {
            // The ordinal steps by one, modulo the count: from FHD, (2 + 1) % 3 = 0 gives SD.
            setVideoDefinition(Definition.values()[(definition.ordinal() + 1) % Definition.values().length]);
            // The listener is told after the text changes, and only when one is set.
            if (onDefinitionChangeListener != null) {
                onDefinitionChangeListener.onDefinitionChange(definition);
            }
        });
        // Shows the default HD label before any tap.
        setVideoDefinition(definition);
    }

    public void setVideoDefinition(Definition definition) {
        this.definition = definition;
        definitionText.setText(definition.label);
    }
}
