/*
 * Declares no members, so it serves only as a type marker.
 */
package com.valbetor.models.viewModels;

public interface IBarcodeTypeViewModel {
}
