package io.rong.imkit.emoticon;

/**
 * Stand-in for the RongCloud IM kit's emoticon tab. Only its name is used: extension modules'
 * getEmoticonTabs lists them, and no module has any.
 */
public interface IEmoticonTab {
}
