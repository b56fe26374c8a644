/*
 * Marker type for QR content models; extending Serializable makes every implementing model
 * serializable.
 */
package com.valbetor.models.generateQrModels;

import java.io.Serializable;

public interface IGenerateQrModel extends Serializable{

}
