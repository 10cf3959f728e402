package app.scan;

    /**
     * Calls SmartControlFragment.cycleSmartControlImage on the owner; step 0 and every other step
     * value make the same call.
     */
    public final class ResultRunnable implements Runnable {
        public final int step;
        public final SmartControlFragment owner;

        public ResultRunnable(SmartControlFragment owner, int step) {
            this.step = step;
            this.owner = owner;
        }

        @Override
        public final void run() {

            switch (step) {
                case 0: {

                    SmartControlFragment.cycleSmartControlImage(owner);
                    break;
                }
                default: {
                    SmartControlFragment.cycleSmartControlImage(owner);
                    break;
                }
            }
        }
    }
