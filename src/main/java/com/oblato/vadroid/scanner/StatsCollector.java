/*
 * Keeps a log of decode attempts and sums up the most recent ones for each reader name.
 * recordStats appends one record per call and keeps whether the result was valid; only clear
 * removes records. getStats walks the log from newest to oldest and totals at most 100 matching
 * attempts into an immutable Stats.
 */
package com.oblato.vadroid.scanner;

import com.oblato.vehicle.vinscanner.Result;

import java.util.ArrayList;

public class StatsCollector {
  private static int RollingHistory = 100;

  private static class Record {
    long id;
    String name;
    long elapsed;
    boolean success;

    public Record(long id, String name, long elapsed, boolean success) {
      this.id = id;
      this.name = name;
      this.elapsed = elapsed;
      this.success = success;
    }
  }

  public static class Stats {
    private final String name;
    private final int attemptCount;
    private final int successCount;
    private final long elapsed;

    public Stats(String name, int attemptCount, int successCount, long elapsed) {
      this.name = name;
      this.attemptCount = attemptCount;
      this.successCount = successCount;
      this.elapsed = elapsed;
    }

    public String getName() {
      return name;
    }

    public int getAttemptCount() {
      return attemptCount;
    }

    public int getSuccessCount() {
      return successCount;
    }

    public long getElapsed() {
      return elapsed;
    }

    public double getSuccessRate() {
      // Divides in double arithmetic, e.g. 3 successes in 4 attempts gives 0.75; with no attempts
      // it yields NaN.
      return successCount * 1.0d / attemptCount;
    }

    public double getAverageElapsed() {
      return elapsed * 1.0d / attemptCount;
    }
  }

  private ArrayList<Record> records;

  public StatsCollector() {
    records = new ArrayList<Record>();
  }

  public void clear() {
    records.clear();
  }

  public void recordStats(long id, String name, long elapsed, Result result) {
    records.add(new Record(id, name, elapsed, result.isValid()));
  }

  public Stats getStats(String name) {
    int totalCount = 0;
    int successCount = 0;
    long elapsed = 0;

    for (int i = records.size() - 1; i >= 0; i--) {
      Record record = records.get(i);
      // Names are compared by reference, not with equals, so only the same String object that was
      // recorded counts.
      if (record.name == name) {
        totalCount += 1;
        elapsed += record.elapsed;
        if (record.success) {
          successCount += 1;
        }
      }
      // Stops once 100 matching records are counted, so older attempts drop out of the totals.
      if (totalCount == RollingHistory) {
        break;
      }
    }

    return new Stats(name, totalCount, successCount, elapsed);
  }
}
