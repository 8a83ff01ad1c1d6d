/*
 * A viewer over two lists from the intent, keys and picture paths, where position i of one matches
 * position i of the other. A tap on the picture steps to the next one and wraps round; delete
 * removes the shown entry from both lists and records it in deleted. finish, reached by back or by
 * deleting the last picture, returns RESULT_OK with deleted wrapped in a SerializableMap.
 */
package com.norvivel.core.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivel.core.R;
import com.norvivel.core.utils.ImageLoaderUtils;
import com.norvivel.core.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the picked pictures (files or web addresses) one at a time ("dataTag" keys, "dataList" paths, starting at key
 * "selid"); delete drops the one shown. On leaving, the dropped keys and paths go back as
 * "deletePath".
 */
public class PhotoActivity extends Activity {
    /**
     * Maps each removed key to its path; this map is the result handed back.
     */
    private final Map<Integer, String> deleted = new HashMap<Integer, String>();
    private ArrayList<Integer> keys;
    private ArrayList<String> paths;
    private int current;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        keys = (ArrayList<Integer>) intent.getSerializableExtra("dataTag");
        paths = intent.getStringArrayListExtra("dataList");
        // indexOf gives -1 for a key that isn't listed, which becomes 0: with keys [7, 9, 4],
        // selid 9 gives 1 and selid 5 gives 0.
        current = Math.max(0, keys.indexOf(intent.getIntExtra("selid", 0)));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        image.setOnClickListener(v -> show(current + 1));
        Button delete = new Button(this);
        delete.setText(R.string.photo_delete);
        delete.setOnClickListener(v -> {
            // With an int argument, remove drops by position and returns the element, so both
            // lists shrink in step and the matching key and path go into deleted together.
            deleted.put(keys.remove(current), paths.remove(current));
            if (keys.isEmpty()) {
                finish();
            } else {
                // The next picture has moved into position current; when the last one was removed,
                // show wraps: three pictures, current 2 removed, show(2) gives 2 % 2 = 0.
                show(current);
            }
        });
        // Full width and zero height with weight 1, so the picture takes all the height the button
        // leaves.
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(delete);
        setContentView(root);
        show(current);
    }

    private void show(int index) {
        // The modulo wraps past the end: with three pictures, index 3 becomes 0.
        current = index % keys.size();
        // Paths starting with "http" go to the image loader; any other path is decoded from a file
        // on the main thread.
        if (paths.get(current).startsWith("http")) {
            ImageLoaderUtils.displayImage(paths.get(current), image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(paths.get(current)));
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("deletePath", new SerializableMap(deleted)));
        super.finish();
    }
}
