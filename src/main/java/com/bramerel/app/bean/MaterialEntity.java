/*
 * An immutable holder for a template: a folder path plus Data, which pairs a Background (just a
 * name) with a foreground of any type. Every field is final and set only in the constructors, and
 * the getters return exactly what was passed in, null included.
 */
package com.bramerel.app.bean;

/** A template unpacked in the folder [path]: its background picture's name and its foreground. */
public class MaterialEntity {
    private final String path;
    private final Data data;

    public MaterialEntity(String path, Data data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() { return path; }
    public Data getData() { return data; }

    public static class Data {
        private final Background background;
        /**
         * Typed as Object, so readers must check its real type before they use it.
         */
        private final Object foreground;

        public Data(Background background, Object foreground) {
            this.background = background;
            this.foreground = foreground;
        }

        public Background getBackground() { return background; }
        public Object getForeground() { return foreground; }
    }

    public static class Background {
        private final String name;

        public Background(String name) { this.name = name; }

        public String getName() { return name; }
    }
}
