/*
 * Stand-in for persistentsearch's SearchResult: the type of a suggestion row that
 * SearchListener.onResultClick receives. The stand-in SearchBox shows no suggestions, so none is
 * ever made.
 */
package com.quinny898.library.persistentsearch;

public class SearchResult {
}
