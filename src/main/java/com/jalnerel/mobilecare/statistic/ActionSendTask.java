/*
 * Uploads, on a worker thread, the action counters collected since the last send. Swapping the
 * active store first sends new actions to the other store, so the swapped-out totals can be posted
 * and then cleared only after the server answers ok.
 */
package com.jalnerel.mobilecare.statistic;

import java.util.Map;

class ActionSendTask implements Runnable {
        final AnalyticsSender owner;

        ActionSendTask(AnalyticsSender owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
            ActionCounterConfig actConfig = config.switchActionConfig();
            Map<String, Integer> map = actConfig.getCounters();

            do {
                if (map == null || map.isEmpty()) {
                    break;
                }

                String json = owner.buildActionJson(map);
                if (!owner.postActionJson(json)) {
                    break;
                }
                actConfig.clear2();
                config.setLastActionSendTime(System.currentTimeMillis());

                map = config.getActionCounters();
                if (map == null || map.isEmpty()) {
                    // no more action need to send
                    break;
                }

                // Counts arrived in the new store while this send ran, so the sending flag stays
                // set and another send is scheduled a day later instead of ending the cycle.
                owner.scheduleAlarm(24 * 60 * 60 * 1000);
                return;
            } while (false);

            owner.sending.set(false);
        }
    }
