/*
 * Reports the soft keyboard appearing or disappearing by reading the window's visible display
 * height on every global layout pass of the decor view and comparing it with the height recorded
 * last. The first pass only records a baseline, and later passes call the listener when the height
 * shifts by more than 200 pixels. attach creates an observer, whose constructor registers the
 * layout listener, and then sets the callback; nothing in this class unregisters that listener.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {
    public View decorView;
    /**
     * Zero means no baseline has been taken yet; after that it changes only when the visible
     * height moves by more than 200.
     */
    public int lastHeight;
    public KeyboardListener listener;

    public KeyboardObserver(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();

                //1、获取main在窗体的可视区域
                decorView.getWindowVisibleDisplayFrame(rect);

                //2、获取main在窗体的可视区域高度
                int  visibleHeight = rect.height();
                System.out.println(""+visibleHeight);

                if(lastHeight == 0){
                    lastHeight = visibleHeight;
                }else{
                    if(lastHeight == visibleHeight){

                        //之前已经通知过了
                        return;
                    }

                    // Example: baseline 1920 and visible 1100 give 820, so onKeyboardShown(820) is
                    // called and 1100 becomes the baseline. A shift of 200 or less updates
                    // nothing, so small changes keep being measured against the old baseline.
                    if(lastHeight-visibleHeight>200){

                        if(listener!=null){
                            listener.onKeyboardShown(lastHeight-visibleHeight);
                        }

                        lastHeight = visibleHeight;

                    }else if(visibleHeight-lastHeight>200){

                        if(listener!=null){
                            listener.onKeyboardHidden(visibleHeight-lastHeight);
                        }
                        lastHeight = visibleHeight;

                    }
                }
            }
        });

    }

    /**
     * Add a new keyboard listener
     * @param listener callback
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardObserver(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }
}
