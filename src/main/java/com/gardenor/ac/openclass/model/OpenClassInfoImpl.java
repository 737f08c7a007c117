package com.gardenor.ac.openclass.model;

/**
 * Immutable once built: every field is set only in the private constructor, so instances come only
 * from OpenClassInfoBuilder.
 */
public final class OpenClassInfoImpl implements OpenClassInfo {

    private long id;
    private long timestamp;
    private String name;
    private boolean free = false;
    private boolean locked = false;
    private String coverUrl;
    private String shareUrl;
    private String link;

    private OpenClassInfoImpl(OpenClassInfoBuilder builder) {
        id = builder.id;
        timestamp = builder.timestamp;
        name = builder.name;
        free = builder.free;
        locked = builder.locked;

        coverUrl = builder.coverUrl;
        shareUrl = builder.shareUrl;
        link = builder.link;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public long getPackedKey() {
        // The id takes the low 27 bits and only the low 37 bits of timestamp survive the shift.
        // Ids must stay below 2^27 or they overlap the timestamp. Example: timestamp 3, id 5 gives
        // 402653189.
        return (timestamp << 27) | id;
    }
    @Override
    public long getPackedKeyHigh(){
        // Only the low 8 bits of timestamp survive a 56-bit shift, so timestamps 1 and 257 pack
        // the same. The id must fit in 56 bits.
        return (timestamp << 56) | id;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * Setters left uncalled leave 0, false or null. Each build() call gives a new instance holding
     * the builder's values at that moment.
     */
    public static class OpenClassInfoBuilder {

        private long id;
        private long timestamp;
        private String name;
        private boolean free = false;
        private boolean locked = false;
        private String coverUrl;
        private String shareUrl;
        private String link;

        public OpenClassInfoBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public OpenClassInfoBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public OpenClassInfoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public OpenClassInfoBuilder setFree(boolean free) {
            this.free = free;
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

        public OpenClassInfoBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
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
