/*
 * Holds a nested callback that reports which action-sheet button was clicked, by its index.
 */
package com.welmerix.until;

public class ActionAheetinteface {

    public interface OnActionSheetSelected {

        void whenClick(int whichButton);

    }

}
