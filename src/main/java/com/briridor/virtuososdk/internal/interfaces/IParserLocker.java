package com.briridor.virtuososdk.internal.interfaces;

/**
 * Serializes manifest parses: a parser asks for the lock of its url before it downloads.
 */
public interface IParserLocker {

    void getParserLock(String url);
}
