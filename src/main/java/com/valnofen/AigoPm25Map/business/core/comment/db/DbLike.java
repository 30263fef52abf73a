/*
 * Declares an empty class with no fields or methods.
 */
package com.valnofen.AigoPm25Map.business.core.comment.db;

public class DbLike {
}
