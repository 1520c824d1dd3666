/*
 * Abstract base for the block models that adds nothing to BaseModel.
 */
package app.model;

import common.BaseModel;

abstract public class BaseBlock extends BaseModel {
}
