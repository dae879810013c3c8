// Stand-in for SectionedRecyclerViewAdapter's SectionParameters (not served here): the layouts of
// a section's header and item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    /**
     * Unset ids are 0 in this stub, while the library keeps them as null Integers.
     */
    final int itemResourceId;
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int itemResourceId;
        private int headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
