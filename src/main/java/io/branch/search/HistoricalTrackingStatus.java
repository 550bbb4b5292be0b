package io.branch.search;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents opt in or out event of tracking.
 */
public class HistoricalTrackingStatus implements TableRow, Parcelable {
  /**
   * Tracking status for opted in.
   */
  static final int STATUS_OPTED_IN = 1;

  /**
   * The tracking status; {@link #STATUS_OPTED_IN} means opted in.
   */
  public int status;

  /**
   * Timestamp the opt state took place.
   */
  public long timestamp;

  /**
   * Constructs new agreement status with current timestamp.
   *
   * @param status the tracking status.
   */
  public HistoricalTrackingStatus(int status) {
    // Stamps the current wall-clock time in milliseconds.
    this.status = status;
    this.timestamp = System.currentTimeMillis();
  }

  public HistoricalTrackingStatus(int status, long timestamp) {
    this.status = status;
    this.timestamp = timestamp;
  }

  //region TableRow
  @Override
  public DatabaseTable getTable() {
    return DatabaseTable.tracking_status_history;
  }

  @Override
  public void fillValues(ContentValues values) {
    values.put("status", status);
    values.put("timestamp", timestamp);
  }

  /**
   * Any status other than STATUS_OPTED_IN, including 0 and negative values, maps to OPTED_OUT.
   */
  public BranchConfiguration.OptState getOptState() {
    return status == STATUS_OPTED_IN ? BranchConfiguration.OptState.OPTED_IN :
        BranchConfiguration.OptState.OPTED_OUT;
  }
  //endregion

  //region Parcelable

  /**
   * Parcelable creator routine.
   */
  public static final Creator<HistoricalTrackingStatus> CREATOR =
      new Creator<HistoricalTrackingStatus>() {
        public HistoricalTrackingStatus createFromParcel(Parcel in) {
          return new HistoricalTrackingStatus(in);
        }

        public HistoricalTrackingStatus[] newArray(int size) {
          return new HistoricalTrackingStatus[size];
        }
      };

  /**
   * Construct a new instance through parcel read.
   */
  public HistoricalTrackingStatus(Parcel source) {
    // Reads in the same order writeToParcel writes, an int and then a long. Changing either side
    // alone corrupts the round trip.
    this.status = source.readInt();
    this.timestamp = source.readLong();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeLong(timestamp);
  }
  //endregion

  //region Object

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a subclass instance is never equal to a base instance.
    if (o == null || getClass() != o.getClass()) return false;
    HistoricalTrackingStatus that = (HistoricalTrackingStatus) o;
    return timestamp == that.timestamp &&
        status == that.status;
  }

  @Override public String toString() {
    return "HistoricalTrackingStatus{" + "status=" + status + ", timestamp=" + timestamp + '}';
  }
  //endregion


}
