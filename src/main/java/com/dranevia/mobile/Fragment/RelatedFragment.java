package com.dranevia.mobile.Fragment;

/**
 * The related movies of a detail screen (args type "related" and the list as "array"), in the
 * movie grid; a tap opens that movie's detail.
 */
public class RelatedFragment extends MovieListFragment {
}
