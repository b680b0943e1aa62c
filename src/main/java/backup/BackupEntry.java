/*
 * Pairs a backup file's name and path for the restore list.
 */
package backup;

public final class BackupEntry {
    public String name;
    public String path;

    public BackupEntry() {
    }

    public BackupEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
