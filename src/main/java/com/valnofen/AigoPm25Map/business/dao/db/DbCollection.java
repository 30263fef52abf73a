/*
 * Declares an empty class that holds no state and defines no methods.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

public class DbCollection {
}
