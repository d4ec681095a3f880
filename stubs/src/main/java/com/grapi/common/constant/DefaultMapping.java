/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.constant;

/**
 * Marker that every API controller implements.
 */
public interface DefaultMapping {
}
