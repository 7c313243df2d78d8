/*
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban), written from the app's callers:
 * decides for a path whether it is compressed (true) or handed back unchanged (false).
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
