/*
 * Collects the library's start-up settings in a builder and freezes them into final fields read
 * within the package. Each setter overwrites its field and returns the builder for chaining; build
 * copies the current values, so the builder can be changed and built again without affecting
 * options already built.
 */
package com.meituan.android.cipstorage;

/** What the storage library is started with (see {@link StorageGlobals#applyOptions}). */
public final class StorageOptions {
    final boolean enabled;
    final EventReporter eventReporter;
    final SizeReporter sizeReporter;
    final RemovalHandler removalHandler;
    final TaskExecutor executor;
    final CleanConfig config;

    /**
     * Settings never set stay at their Java defaults: enabled is false and every reporter,
     * handler, executor and config is null.
     */
    private StorageOptions(OptionsBuilder builder) {
        enabled = builder.enabled;
        eventReporter = builder.eventReporter;
        sizeReporter = builder.sizeReporter;
        removalHandler = builder.removalHandler;
        executor = builder.executor;
        config = builder.config;
    }

    public static final class OptionsBuilder {
        private boolean enabled;
        private EventReporter eventReporter;
        private SizeReporter sizeReporter;
        private RemovalHandler removalHandler;
        private TaskExecutor executor;
        private CleanConfig config;

        public OptionsBuilder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public OptionsBuilder eventReporter(EventReporter reporter) {
            this.eventReporter = reporter;
            return this;
        }

        public OptionsBuilder sizeReporter(SizeReporter reporter) {
            this.sizeReporter = reporter;
            return this;
        }

        public OptionsBuilder removalHandler(RemovalHandler handler) {
            this.removalHandler = handler;
            return this;
        }

        public OptionsBuilder executor(TaskExecutor executor) {
            this.executor = executor;
            return this;
        }

        public OptionsBuilder config(CleanConfig config) {
            this.config = config;
            return this;
        }

        /**
         * A snapshot: later setter calls on this builder don't reach the returned object.
         */
        public StorageOptions build() {
            return new StorageOptions(this);
        }
    }
}
