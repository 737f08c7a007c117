package com.gardenor.ac.constants;

import com.gardenor.dasheng.R;

/**
 * Values the classroom chat lists share.
 */
public final class ClassroomConstants {

    private ClassroomConstants() {
    }

    /**
     * Ten default avatars; a sender without a picture gets the one of its id's last digit.
     */
    public static final class LastIconProvider {

        private static final int[] ICONS = {
                R.drawable.class_default_avatar_0, R.drawable.class_default_avatar_1,
                R.drawable.class_default_avatar_2, R.drawable.class_default_avatar_3,
                R.drawable.class_default_avatar_4, R.drawable.class_default_avatar_5,
                R.drawable.class_default_avatar_6, R.drawable.class_default_avatar_7,
                R.drawable.class_default_avatar_8, R.drawable.class_default_avatar_9
        };

        private LastIconProvider() {
        }

        /**
         * index 0..9; anything else gets the first icon.
         */
        public static int getLastIcon(int index) {
            return index >= 0 && index < ICONS.length ? ICONS[index] : ICONS[0];
        }
    }
}
