/*
 * Base for models that carry a tag string fixed once by the constructor.
 */
package app.model;

import common.BaseModel;

abstract public class TaggedItem extends BaseModel {
	public final String tag;

	public TaggedItem(String tag) {
		this.tag = tag;
	}
}
