package com.open.common.talk;

/**
 * A talker section of the talk JSON; each kind writes itself through toString.
 */
public abstract class BaseTalker {
}
