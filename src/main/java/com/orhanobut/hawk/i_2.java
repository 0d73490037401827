/*
 * Converts objects to strings and back through the o_2 parser. b chooses a decoding by the tag in
 * dataInfo.a, using dataInfo.c and dataInfo.d as element types. For collections it first parses
 * generically and then rebuilds each element by writing it back to JSON and parsing that JSON
 * again as the wanted class.
 */
package com.orhanobut.hawk;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class i_2 implements b_2 {

  private final o_2 a;

  /**
   * Checks the parser once here, so later calls to a can use it without a null check.
   */
  public i_2(o_2 parser) {
    if (parser == null) {
      throw new NullPointerException("Parser should not be null");
    }
    this.a = parser;
  }

  @Override public String a(Object body) {
    if (body == null) {
      return null;
    }
    return a.a(body);
  }

  @Override public Object b(String content, c_2 dataInfo) {
    // A null content string returns null before dataInfo is checked.
    if (content == null) return null;

    l_2.a("data info", dataInfo);

    Class<?> clazz = dataInfo.c;
    Class<?> secondType = dataInfo.d;
    // Tags: '0' single object, '1' list, '2' map, '3' set; any other tag yields null.
    switch (dataInfo.a) {
      case '0':
        return e(content, clazz);
      case '1':
        return c(content, clazz);
      case '2':
        return d(content, clazz, secondType);
      case '3':
        return f(content, clazz);
      default:
        break;
    }

    return null;
  }

  private Object c(String content, Class<?> type) {
    // Without an element class the content is never read, and an empty ArrayList is returned.
    if (type == null) {
      return new ArrayList<Object>();
    }

    // The generic parse leaves each element as a plain JSON-shaped value. For example, an element
    // {"x":1} is written back to {"x":1} and then parsed again as type.
    List<Object> values = (List<Object>) a.b(content, new TypeToken<List<Object>>() {
    }.getType());

    int size = values.size();
    for (int i = 0; i < size; i++) {
      Object object = values.get(i);
      String json = a.a(object);
      Object cls = a.b(json, type);
      // Replaces each element in place, so the list keeps its order and size.
      values.set(i, cls);
    }
    return values;
  }

  private Object d(String content, Class<?> keyType, Class<?> valueType) {
    Map<Object, Object> map = new HashMap<Object, Object>();
    // Both the key class and the value class are needed; if either is null, an empty map is
    // returned.
    if (keyType == null || valueType == null) {
      return map;
    }

    Map<Object, Object> values =
        (Map<Object, Object>) a.b(content, new TypeToken<Map<Object, Object>>() {}.getType());
    Set<Map.Entry<Object, Object>> entrySet = values.entrySet();
    for (Map.Entry<Object, Object> entry : entrySet) {
      Object objKey = entry.getKey();
      String json = a.a(objKey);
      Object key = a.b(json, keyType);
      Object objValue = entry.getValue();
      json = a.a(objValue);
      Object value = a.b(json, valueType);
      // If two keys convert to equal objects, the later entry overwrites the earlier one.
      map.put(key, value);
    }
    return map;
  }

  private Object e(String content, Class<?> type) {
    return a.b(content, type);
  }

  private Object f(String content, Class<?> type) {
    // A HashSet is used, so elements that become equal after conversion collapse into one, and
    // order is not kept.
    Set<Object> set = new HashSet<Object>();
    if (type == null) {
      return set;
    }

    Set<Object> values =
        (Set<Object>) a.b(content, new TypeToken<Set<Object>>() {}.getType());
    for (Object obj : values) {
      String json = a.a(obj);
      Object value = a.b(json, type);
      set.add(value);
    }
    return set;
  }
}
