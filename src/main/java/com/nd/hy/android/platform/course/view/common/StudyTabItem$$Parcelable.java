/*
 * Parceler wrapper that moves a StudyTabItem through a Parcel: writing puts a marker int (-1 for
 * null, 1 otherwise) followed by the title resource id, the fragment class as a Serializable and
 * the arguments Bundle, and the Parcel constructor reads them back in that same order. The read
 * and write methods must change together or fields shift. CREATOR is the hook Android uses to
 * rebuild the wrapper.
 */
package com.nd.hy.android.platform.course.view.common;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyTabItem$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<StudyTabItem> {
  private StudyTabItem studyTabItem;

  public StudyTabItem$$Parcelable(Parcel parcel) {
    // A -1 marker restores null without reading any further fields.
    studyTabItem = parcel.readInt() == -1 ? null : readStudyTabItem(parcel);
  }

  public StudyTabItem$$Parcelable(StudyTabItem studyTabItem) {
    this.studyTabItem = studyTabItem;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    if (studyTabItem == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      writeStudyTabItem(studyTabItem, parcel, flags);
    }
  }

  private StudyTabItem readStudyTabItem(Parcel parcel) {
    StudyTabItem studyTabItem = new StudyTabItem();
    studyTabItem.mTitleResId = parcel.readInt();
    // Class is Serializable, so the fragment class travels as a serialized Class object.
    studyTabItem.mFragmentClazz = (Class) parcel.readSerializable();
    // Reads the Bundle with this class's loader so Parcelable values inside the arguments can be
    // resolved.
    studyTabItem.mArguments = parcel.readBundle(StudyTabItem$$Parcelable.class.getClassLoader());
    return studyTabItem;
  }

  private void writeStudyTabItem(StudyTabItem studyTabItem, Parcel parcel, int flags) {
    parcel.writeInt(studyTabItem.mTitleResId);
    parcel.writeSerializable(studyTabItem.mFragmentClazz);
    parcel.writeBundle(studyTabItem.mArguments);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public StudyTabItem getParcel() {
    return studyTabItem;
  }

  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
   */
  public static final ParcelableCreator CREATOR = new ParcelableCreator();

  private static final class ParcelableCreator implements Parcelable.Creator<StudyTabItem$$Parcelable> {
    @Override
    public StudyTabItem$$Parcelable createFromParcel(Parcel parcel) {
      return new StudyTabItem$$Parcelable(parcel);
    }

    @Override
    public StudyTabItem$$Parcelable[] newArray(int size) {
      return new StudyTabItem$$Parcelable[size];
    }
  }
}
