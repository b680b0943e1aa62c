package backup;

/**
 * The screen that hosts a BackupPagerAdapter; the adapter reaches it to start a restore.
 */
public interface PagerCallback {
}
