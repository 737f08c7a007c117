/*
 * Holds one open class as a value object whose fields can only be set through the nested builder.
 * The builder's setters chain, and build copies every field into a new instance, so later builder
 * changes do not alter objects already built. Unset fields keep defaults: ids 0, flags false and
 * strings null. The two packed-key methods fold class type and id into a single long.
 */
package com.gardenor.ac.openclass.model;

public final class OpenClassInfoImpl implements OpenClassInfo {

    private long id;
    private long classType;
    private String name;
    private boolean video = false;
    private boolean locked = false;
    private String coverUrl;
    private String teacherAvatar;
    private String link;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private OpenClassInfoImpl(OpenClassInfoBuilder builder) {
        id = builder.id;
        classType = builder.classType;
        name = builder.name;
        video = builder.video;
        locked = builder.locked;

        coverUrl = builder.coverUrl;
        teacherAvatar = builder.teacherAvatar;
        link = builder.link;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getClassType() {
        return classType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isVideo() {
        return video;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public long getPackedKey() {
        // The id takes the low 27 bits and only the low 37 bits of classType survive the shift.
        // Ids must stay below 2^27 or they overlap the class type. Example: class type 3, id 5 gives
        // 402653189.
        return (classType << 27) | id;
    }
    /**
     * For example, class type 1 and id 5 give 2^56 + 5 = 72057594037927941.
     */
    @Override
    public long getPackedKeyHigh(){
        // Only the low 8 bits of classType survive a 56-bit shift, so class types 1 and 257 pack
        // the same. The id must fit in 56 bits.
        return (classType << 56) | id;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * Can be reused. Each build() returns a separate instance holding the values set so far.
     */
    public static class OpenClassInfoBuilder {

        private long id;
        private long classType;
        private String name;
        private boolean video = false;
        private boolean locked = false;
        private String coverUrl;
        private String teacherAvatar;
        private String link;

        public OpenClassInfoBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public OpenClassInfoBuilder setClassType(long classType) {
            this.classType = classType;
            return this;
        }

        public OpenClassInfoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public OpenClassInfoBuilder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        public OpenClassInfoBuilder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public OpenClassInfoBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public OpenClassInfoBuilder setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
            return this;
        }

        public OpenClassInfoBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public OpenClassInfo build() {
            return new OpenClassInfoImpl(this);
        }
    }

}
