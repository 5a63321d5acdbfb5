/*
 * Answers whether an object operation on a module or a rule operation on a file is permitted, and
 * can copy the answer onto an AWT Container's enabled state. As shown, every check returns true
 * for any input. The two private helpers map each enum constant to a 1-based position, falling
 * back to 1 when nothing matches.
 */
package com.taltatro.client.framework.util;

import java.awt.Container;

public class PermissionUtil {
    public enum PermissionType {
        Object,
        Rule,
    }

    public enum ObjectFunction {
        Query,
        Create,
        Delete,
        Update,
        Copy,
        ChangeOwnership,
        Import,
        Export,
    }
    public enum RuleFunction {
        Apply,
        Audit,
        Parse,
        Query,
        Import,
        Export,
        Freeze,
        UnFreeze,
        Scrap,
        Retrieve,
        CodeValModify,
    }
    /**
     * Returns true without reading Module_Id or func, so null arguments are accepted.
     */
    public static boolean checkObjectPermission(String Module_Id,ObjectFunction func) {
        boolean result = true;
        return result;
    }

    /**
     * Unlike the rule overload, this one leaves btn untouched.
     */
    public static boolean checkObjectPermission(String Module_Id,ObjectFunction func,Container btn) {
        boolean result = true;
        return result;
    }

    public static  boolean checkRulePermission(String File_Id,RuleFunction func,Container btn) {

        boolean result = checkRulePermission(File_Id,func);
        // btn must be non-null, or this call throws NullPointerException; the component is enabled
        // exactly when the check passed.
        btn.setEnabled(result);
        return result;
    }

    public static  boolean checkRulePermission(String File_Id,RuleFunction func) {
        boolean result = true;
        return result;
    }

    /**
     * Maps Query through Export to 1 through 8 in declaration order, so Copy gives 5; null gives
     * 1, the same as Query.
     */
    private static int getObjectFunctionIndex(ObjectFunction func){
        int index = 1;
        if (func == ObjectFunction.Query) {
            index = 1;
        } else if(func == ObjectFunction.Create){
            index = 2;
        }else if(func == ObjectFunction.Delete){
            index = 3;
        }else if(func == ObjectFunction.Update){
            index = 4;
        }else if(func == ObjectFunction.Copy){
            index = 5;
        }else if(func == ObjectFunction.ChangeOwnership){
            index = 6;
        }else if(func == ObjectFunction.Import){
            index = 7;
        }else if(func == ObjectFunction.Export){
            index = 8;
        }
        return index;
    }

    /**
     * Maps Apply through CodeValModify to 1 through 11 in declaration order, so Freeze gives 7;
     * null gives 1.
     */
    private static int getRuleFunctionIndex(RuleFunction func){
        int index = 1;
        if (func == RuleFunction.Apply) {
            index = 1;
        } else if(func == RuleFunction.Audit){
            index = 2;
        }else if(func == RuleFunction.Parse){
            index = 3;
        }else if(func == RuleFunction.Query){
            index = 4;
        }else if(func == RuleFunction.Import){
            index = 5;
        }else if(func == RuleFunction.Export){
            index = 6;
        }else if(func == RuleFunction.Freeze){
            index = 7;
        }else if(func == RuleFunction.UnFreeze){
            index = 8;
        }else if(func == RuleFunction.Scrap){
            index = 9;
        }else if(func == RuleFunction.Retrieve){
            index = 10;
        }else if(func == RuleFunction.CodeValModify){
            index = 11;
        }
        return index;
    }
}
