/*
 * Empty class with no fields, methods or behaviour.
 */
package com.torvetia.api.controller.v1;

public class Package {
}
