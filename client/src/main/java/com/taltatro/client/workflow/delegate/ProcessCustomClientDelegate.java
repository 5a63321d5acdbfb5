/*
 * Forwards workflow requests from the client to the service object returned by
 * ClientSession.getWorkflowService(). The requests cover process categories, instance templates,
 * deployment, process start, task completion, task lists and counts, delegation, revocation and
 * node hiding. Many calls send the inherited userEntityInfo as the acting user, but the PLM start
 * and platform-complete variants convert a caller-supplied UserEntityObject instead. Service Info
 * structures are copied field by field into client Object classes. Errors are handled in a few
 * fixed ways: a VCIError is converted to VciException, or rethrown as is, or any exception becomes
 * a PLException with a fixed code, or the error is printed and a default value is returned.
 */
package com.taltatro.client.workflow.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.ClientBaseDelegate;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.workflow.editor.TaskDescCObject;
import com.taltatro.client.workflow.editor.TaskRevokeCObject;
import com.taltatro.client.workflow.template.object.NodeHideObject;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.workflow.template.object.TasksAssignedObject;
import com.taltatro.common.objects.QueryParam;
import com.taltatro.common.objects.QueryResult;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowObjectInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.NodeHideInfo;
import com.taltatro.corba.workflow.data.PlwfinstancetemplateInfo;
import com.taltatro.corba.workflow.data.PlwfpersonsetInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.QueryParamInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.corba.workflow.method.WorkflowService;

import java.util.Date;

/**
 * Description: 流程定制客户端代理。
 */
public class ProcessCustomClientDelegate extends ClientBaseDelegate {


    /**
     * 自动生成的序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * ProcessCustomClientDelegate构造函数。
     */
    public ProcessCustomClientDelegate(){
        super();
    }

    /**
     * ProcessCustomClientDelegate构造函数，传入登录后的用户信息。
     * @param userEntityObject 登录后的用户信息
     */
    public ProcessCustomClientDelegate(UserEntityObject userEntityObject){
        super(userEntityObject);
    }

    /**
     * 获取流程对象分类信息。
     * @param parentId 流程对象父类ID
     * @return 流程对象分类
     * @throws VCIException
     */
    public ProcessCategoryObject[] getProcessCategories(String parentId) throws VciException {
        try {
            // The parentId goes straight to the service, and the returned array is mapped element
            // by element. A null array from the service would therefore fail inside the converter
            // with a NullPointerException rather than a VCIError.
            ProcessCategoryInfo[] infos = ClientSession.getWorkflowService().getProcessCategories(parentId);
            return convertProcessCategoryInfosToProcessCategoryObjects(infos);
        } catch (VCIError e) {
            // Only VCIError is caught, and the inherited converter turns it into VciException, so
            // service failures reach callers as VciException.
            throw convertVCIErrorToVCIException(e);
        }
    }


    /**
     * Saves a template and its person-set rows in one service call and returns the service's
     * boolean. Any exception, including a PLException thrown by the service, is printed and
     * replaced by a new PLException with fixed code 411116 and an empty message array, so the
     * original code and messages are not passed on.
     */
    public boolean savePlwfinstancetemplateclient(PlwfinstancetemplateInfo obj, PlwfpersonsetInfo[] cobjs) throws PLException {
        try {
            return ClientSession.getWorkflowService().savePlwfinstancetemplate(obj,cobjs);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411116", new String[0]);
        }
    }

    /**
     * Uses the same catch-all pattern as the save method: any failure becomes PLException code
     * 411117. The other template and person-set read methods below share this code, so the code
     * alone does not show which lookup failed.
     */
    public PlwfinstancetemplateInfo getPlwfinstancetemplateById(String pid) throws PLException {
        try {
            return ClientSession.getWorkflowService().getPlwfinstancetemplateById(pid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411117", new String[0]);
        }
    }

    /**
     * Both filters are forwarded unchanged as strings. plisdefault is not parsed or checked here,
     * so the caller must supply the value format the service expects.
     */
    public PlwfinstancetemplateInfo[] getPlwfinstancetemplateByClassAndDefault(String plclass, String plisdefault) throws PLException {
        try {
            return ClientSession.getWorkflowService().getPlwfinstancetemplateByClassAndDefault(plclass, plisdefault);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411117", new String[0]);
        }
    }

    /**
     * Fetches templates with no filter. A failure surfaces as PLException 411117, the same code as
     * a failed lookup by id or by class.
     */
    public PlwfinstancetemplateInfo[] getPlwfinstancetemplate() throws PLException {
        try {
            return ClientSession.getWorkflowService().getPlwfinstancetemplate();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411117", new String[0]);
        }
    }

    /**
     * Forwards to the service's deletePlwfinstance method. Failures are reported with code 411118,
     * which the person-set delete also uses.
     */
    public boolean deletePlwfinstancetemplate(PlwfinstancetemplateInfo obj) throws PLException {
        try {
            return ClientSession.getWorkflowService().deletePlwfinstance(obj);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411118", new String[0]);
        }
    }

    /**
     * Returns the person-set rows for tid exactly as the service sends them, with no conversion to
     * client objects.
     */
    public PlwfpersonsetInfo[] getPlwfpersonset(String tid) throws PLException {
        try {
            return ClientSession.getWorkflowService().getPlwfpersonset(tid);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411117", new String[0]);
        }
    }

    /**
     * Deletes one person-set row, and errors map to PLException 411118 just as in the template
     * delete.
     */
    public boolean deletePlwfpersonset(PlwfpersonsetInfo obj) throws PLException {
        try {
            return ClientSession.getWorkflowService().deletePlwfpersonset(obj);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLException("411118", new String[0]);
        }
    }

    /**
     * 保存流程对象分类
     * @param object 流程对象分类
     * @return 流程对象分类ID
     * @throws VCIError
     */
    public String saveProcessCategory(ProcessCategoryObject object) throws PLException {
        // The object is converted before any service call, so a null createTime or modifyTime
        // raises a NullPointerException before the request is sent. There is no try block, so
        // service exceptions reach the caller unchanged. The acting user is the inherited
        // userEntityInfo.
        ProcessCategoryInfo info = convertProcessCategoryObjectToProcessCategoryInfo(object);
        return ClientSession.getWorkflowService().saveProcessCategory(info, userEntityInfo);
    }

    /**
     * 更新流程对象分类
     * @param object 流程对象分类
     * @return true-更新成功，false-更新失败
     * @throws VCIError
     */
    public boolean updateProcessCategory(ProcessCategoryObject object) throws PLException {
        // Uses the same conversion as the save method, so both time fields must be set. The
        // boolean result comes straight from the service.
        ProcessCategoryInfo info = convertProcessCategoryObjectToProcessCategoryInfo(object);
        return ClientSession.getWorkflowService().updateProcessCategory(info, userEntityInfo);
    }

    /**
     * 判断设置的分类是否存在
     * @param id      分类ID
     * @param name      分类名称
     * @return true-此类结构在数据库中存在，false-此类结构在数据库中不存在
     * @throws VCIError
     */
    public boolean existProcessCategory(String id, String name) throws PLException {
        // Checks by id and name in one call. Unlike save and update, no session user is sent.
        return ClientSession.getWorkflowService().existProcessCategory(id, name);
    }

    /**
     * 删除流程对象分类
     * @param id 流程对象分类ID
     * @return true-删除成功，false-删除失败
     * @throws VCIException
     */
    public boolean deleteProcessCategory(String id) throws VciException {
        try {
            // The delete is sent with the inherited session user, and only VCIError is converted.
            return ClientSession.getWorkflowService().deleteProcessCategory(id,userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 设置流程对象分类。
     * @param deploymentId 流程部署ID
     * @param categoryId 分类ID
     * @return true-设置成功，false-设置失败
     * @throws VCIException
     */
    public boolean moveDefinition(String deploymentId, String categoryId) throws VciException {
        try {
            // Moves a deployment to another category. Neither id is checked on the client before
            // the call.
            return ClientSession.getWorkflowService().moveDefinition(deploymentId, categoryId);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 部署流程。
     * @param jbmpImage jpg格式的流程图片内容
     * @param jbmpXml jpdl格式的流程xml描述
     * @param graphXml 用作其他流程设计工具的xml格式流程描述，可以为null
     * @param processCategoryId 流程对象分类ID
     * @return true-部署成功，false-部署失败
     * @throws VCIError
     */
    public boolean deployProcess(byte[] jbmpImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos) throws PLException {
        // Sends every parameter in one service call, including the optional graphXml and the task
        // property array, and adds the session user last. Nothing is converted or validated on the
        // client.
        return ClientSession.getWorkflowService().deployProcess(jbmpImage, jbmpXml, graphXml, processCategoryId, processTaskInfos,userEntityInfo);
    }
    
    
    /**
     * 修改流程。
     * @param jbmpImage jpg格式的流程图片内容
     * @param jbmpXml jpdl格式的流程xml描述
     * @param graphXml 用作其他流程设计工具的xml格式流程描述，可以为null
     * @param processCategoryId 流程对象分类ID
     * @param deployId 部署id
     * @return true-部署成功，false-部署失败
     * @throws VCIError
     */
    public boolean updateProcess(byte[] jbmpImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos,String deployId) throws PLException {
        // Differs from deployProcess only in the trailing deployId, which is placed after
        // userEntityInfo in the service call.
        return ClientSession.getWorkflowService().updateProcess(jbmpImage, jbmpXml, graphXml, processCategoryId, processTaskInfos,userEntityInfo,deployId);
    }

    /**
     * 删除流程定义，级联删除实例。
     *
     * @param deployId 流程部署ID
     * @return true成功，false失败
     * @throws VCIException
     */
    public boolean deleteProcessDefinition(String deployId,String pdId) throws VciException {
        try {
            // Passes both the deployment id and pdId through with the session user, and converts a
            // VCIError to VciException.
            return ClientSession.getWorkflowService().deleteProcessDefinition(deployId,pdId,userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 以顶部流转方式启动流程。
     *
     * @param processDefinitionKey 流程定义key
     * @param flowVariablesInfo    流程变量
     * @param objId                操作对象Id信息
     * @return true成功，false失败
     */
    public boolean startProcessInstanceByKey(String processDefinitionKey, FlowInstanceInfo flowVariablesInfo, String[] objId, String[] userName, String outcome) throws PLException {
        try {
            // The catch rethrows the same VCIError object, so the caller receives the service's
            // error unchanged, just as if there were no try. The session user is inserted between
            // objId and userName in the service arguments.
            return ClientSession.getWorkflowService().startProcessInstanceByKey(processDefinitionKey,flowVariablesInfo,objId,userEntityInfo,userName,outcome);
        } catch (VCIError e) {
            throw e;
        }
    }

    /**
     *PLM定制
     * 以顶部流转方式启动流程。
     *
     * @param processDefinitionKey 流程定义key
     * @param flowVariablesInfo    流程变量
     * @param objId                操作对象Id信息
     * @return 服务端返回结果
     */
    public String startPocessByPLM(String processDefinitionKey, FlowInstanceInfo flowVariablesInfo, String[] objId, String[] userName, String outcome,String[] tasknames,String[][] taskUserNames,MapTransfersInfo[] mapTransfersInfos) throws PLException {
        try {               
            // Uses the same rethrow pattern. tasknames and the two-dimensional taskUserNames are
            // forwarded as received, and the client does not check that their lengths agree.
            return ClientSession.getWorkflowService().startPocessByPLM(processDefinitionKey,flowVariablesInfo,objId,userEntityInfo,userName,outcome,tasknames,taskUserNames,mapTransfersInfos);
        } catch (VCIError e) {
            throw e;
        }
    }

    /**
     *PLM定制-第1版本
     * 以顶部流转方式启动流程。
     *
     * @param processDefinitionKey 流程定义key
     * @param flowVariablesInfo    流程变量
     * @param objId                操作对象Id信息
     * @return 服务端返回结果
     */
    public String startPocessByPLM_v1(String processDefinitionKey, FlowInstanceInfo flowVariablesInfo, String[] objId, String[] userName, String outcome,String[] tasknames,String[][] taskUserNames,MapTransfersInfo[] mapTransfersInfos, String[] objectProperty, String[][] objectPropertyValues) throws PLException {
        try {               
            // Extends startPocessByPLM with objectProperty and objectPropertyValues. Both are
            // appended after mapTransfersInfos in the call to the service's startPocessByPLMv1.
            return ClientSession.getWorkflowService().startPocessByPLMv1(processDefinitionKey,flowVariablesInfo,objId,userEntityInfo,userName,outcome,tasknames,taskUserNames,mapTransfersInfos,objectProperty,objectPropertyValues);
        } catch (VCIError e) {
            throw e;
        }
    }


    /**
    *PLM定制-第1版本
    * 以顶部流转方式启动流程-无需生成任务。
    *
    * @param processDefinitionKey 流程定义key
    * @param flowVariablesInfo    流程变量
    * @param objId                操作对象Id信息
    * @return 服务端返回结果
    */
     public String startProcessAndExecuteFirstNode(String processDefinitionKey, FlowInstanceInfo flowVariablesInfo, String[] objId, UserEntityObject userEntity, String[] userName, String outcome,String[] tasknames,String[][] taskUserNames,MapTransfersInfo[] mapTransfersInfos, String[] objectProperty, String[][] objectPropertyValues) throws PLException {
         // Unlike the other start methods, the acting user comes from the userEntity argument,
         // converted by UserEntityClientDelegate, rather than from the inherited userEntityInfo.
         // The conversion runs outside the try, so any exception it throws reaches the caller
         // directly.
         UserEntityInfo loginUserEntityInfo= UserEntityClientDelegate.changeUserEntityToInfo(userEntity);
         try {               
             return ClientSession.getWorkflowService().startProcessAndExecuteFirstNode(processDefinitionKey,flowVariablesInfo,objId,loginUserEntityInfo,userName,outcome,tasknames,taskUserNames,mapTransfersInfos,objectProperty,objectPropertyValues);
         } catch (VCIError e) {
             throw e;
         }
     }

     public  void setTaskAndUserForComplete(String executionId,String[] tasknames, String[][] taskUserNames) throws PLException{
         // Sends task names and per-task user lists for an execution along with the session user.
         // Nothing is returned, so success shows only as the absence of an exception.
         ClientSession.getWorkflowService().setTaskAndUserForComplete(executionId,tasknames,taskUserNames,userEntityInfo);
     }

    /**
     * 完成任务，不带下一环节信息。
     * @param taskId 任务ID
     * @param userName   用户名
     * @return  true 成功，false 失败
     */
    public  boolean completeTask(String taskId, String[] userName) throws PLException {
        // Delegates to the five-argument overload with empty strings for outcome, nextTaskName and
        // approvalNote, so the service receives "" rather than null for those fields.
        return completeTask(taskId,"", "", "", userName);
    }

    /**
     * 完成任务。
     * @param taskId 任务ID
     * @param outcome 提交动作
     * @param nextTaskName 提交下一环节任务名
     * @param approvalNote   审批意见
     * @param userName   用户名
     * @return  true 成功，false 失败
     */
    public boolean completeTask(String taskId, String outcome, String nextTaskName, String approvalNote, String[] userName) throws PLException {
        try {
            // The session user is passed between approvalNote and userName, and a VCIError is
            // rethrown unchanged.
            return ClientSession.getWorkflowService().completeTask(taskId, outcome, nextTaskName, approvalNote, userEntityInfo, userName);
        } catch (VCIError e) {
            throw e;
        }
    }

    /**
     * 完成任务(PLM定制)。
     * @param taskId 任务ID
     * @param outcome 提交动作
     * @param nextTaskName 提交下一环节任务名
     * @param approvalNote   审批意见
     * @param userName   下环节任务指定人
     * @return  true 成功，false 失败
     */
    public boolean completeTaskByPlatform(String taskId, String outcome, String nextTaskName, String approvalNote, String[] userName) throws PLException {
        try {
            // Has the same argument flow as completeTask but calls the service's
            // completeTaskByPlatform. Here userName lists the next step's assignees.
            return ClientSession.getWorkflowService().completeTaskByPlatform(taskId, outcome, nextTaskName, approvalNote, userEntityInfo, userName);
        } catch (VCIError e) {
            throw e;
        }
    }

    /**
     * 完成任务(解决部分审批人没有审批意见的情况)。
     * @param taskId 任务ID
     * @param outcome 提交动作
     * @param nextTaskName 提交下一环节任务名
     * @param approvalNote   审批意见
     * @param userName   下环节任务指定人
     * @return  true 成功，false 失败
     */
    public boolean completeTaskByPlatform_v1(String taskId, String outcome, String nextTaskName, String approvalNote,UserEntityObject userEntity, String[] userName, String[] objectProperty, String[][] objectPropertyValues) throws PLException {
        // As in startProcessAndExecuteFirstNode, the acting user is built from the userEntity
        // argument before the try block. objectProperty and objectPropertyValues are appended to
        // the call to completeTaskByPlatformv1.
        UserEntityInfo loginUserEntityInfo= UserEntityClientDelegate.changeUserEntityToInfo(userEntity);
        try {
            return ClientSession.getWorkflowService().completeTaskByPlatformv1(taskId, outcome, nextTaskName, approvalNote, loginUserEntityInfo, userName,objectProperty,objectPropertyValues);
        } catch (VCIError e) {
            throw e;
        }
    }


    /**
     * 完成任务-群组任务(解决部分审批人没有审批意见的情况)。
     * @param taskIds 任务ID集合
     * @param outcome 提交动作
     * @param nextTaskName 提交下一环节任务名
     * @param approvalNote   审批意见
     * @param userName   下环节任务指定人
     * @return  true 成功，false 失败
     */
    public boolean completeTasksByPlatform_v1(String[] taskIds,String outcome,String nextTaskName,String approvalNote,UserEntityObject userEntity, String[] userName,String[] objectProperty,String[][] objectPropertyValues) throws PLException{
        // Same as completeTaskByPlatform_v1, but it sends an array of task ids in one request. All
        // of those ids share one outcome, approval note and assignee list.
        UserEntityInfo loginUserEntityInfo= UserEntityClientDelegate.changeUserEntityToInfo(userEntity);
        try {
            return ClientSession.getWorkflowService().completeTasksByPlatformv1(taskIds, outcome, nextTaskName, approvalNote, loginUserEntityInfo, userName,objectProperty,objectPropertyValues);
        } catch (VCIError e) {
            throw e;
        }
    }

    /**
     * 获取待办中心信息
     * @param pluseroid 用户对象ID
     * @param first 开始序号
     * @param pageSize 一页条目数
     * @return 任务列表
     * @throws VCIError
     */
    public FlowTaskInfo[] getTodoTaskByUserId(String pluseroid, int first, int pageSize,String taskType,String querySQL) throws PLException {
        // Paging values first and pageSize are passed without checks. taskType and querySQL go to
        // the service as raw strings, with the session user last, and there is no try block.
        return ClientSession.getWorkflowService().getTodoTaskByUserId(pluseroid, first, pageSize,taskType,querySQL,userEntityInfo);
    }

    /**
     * 获取待办中心数
     * @param pluser
     * @return
     */
    public int queryTodoTaskCount(String pluser,String expandSql) throws VciException{
        try {
            // The service count is narrowed to int by the cast. Unlike the list method above, this
            // one converts a VCIError to VciException.
            return (int)ClientSession.getWorkflowService().queryTodoTaskCount(pluser,expandSql,userEntityInfo);
        } catch (VCIError vciError) {
            throw convertVCIErrorToVCIException(vciError);
        }
    }

    /**
     * 获取抄送中心信息
     * @param pluseroid 用户对象ID
     * @param first 开始序号
     * @param pageSize 一页条目数
     * @return 任务列表
     * @throws VCIError
     */
    public FlowTaskInfo[] getCCTaskByUserId(String pluseroid, int first, int pageSize) throws PLException {
        return ClientSession.getWorkflowService().getCCTaskByUserId(pluseroid, first, pageSize,userEntityInfo);
    }

    /**
     * 获取抄送中心数
     * @param pluser
     * @return
     */
    public int queryCCTaskCount(String pluser) throws VciException{
        try {
            // Takes no filter string, only the user and the session user, and casts the result to
            // int.
            return (int)ClientSession.getWorkflowService().queryCCTaskCount(pluser,userEntityInfo);
        } catch (VCIError vciError) {
            throw convertVCIErrorToVCIException(vciError);
        }
    }


    /**
     * 获取过程追踪信息
     * @param pluseroid 用户对象ID
     * @param first 开始序号
     * @param pageSize 一页条目数
     * @param querySQL 搜索条件
     * @return 任务列表
     * @throws VCIError
     */
    public FlowTaskInfo[] getTrackTaskByUserId(String pluseroid, int first, int pageSize,String taskType,String querySQL) throws PLException {
        return ClientSession.getWorkflowService().getTrackTaskByUserId(pluseroid, first, pageSize,taskType,querySQL,userEntityInfo);
    }

    public int queryTraceTaskCount(String pluser,String expandSql) throws VciException{
        try {
            return (int)ClientSession.getWorkflowService().queryTraceTaskCount(pluser,expandSql,userEntityInfo);
        } catch (VCIError vciError) {
            throw convertVCIErrorToVCIException(vciError);
        }
    }

    /**
     * 获取流程部署信息。
     * @param processCategoryId 流程分类ID
     * @return 流程部署信息列表
     * @throws VCIException
     */
    public ProcessDefinitionObject[] getProcessDefinitions(String processCategoryId) throws VciException {
        try {
            // This method and getProcessDefinitionAll both use the same private converter, which
            // copies six fields from each definition.
            ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinitions(processCategoryId);
            return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取所有流程部署信息。
     * @return 流程部署信息列表
     * @throws VCIException
     */
    public ProcessDefinitionObject[] getProcessDefinitionAll() throws VciException {
        try {
            ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinitionAll();
            return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取流程图。
     * @param deploymentId 流程部署ID
     * @throws VCIException
     * @return 流程图内容
     */
    public byte[] getProcessChart(String deploymentId) throws VciException {
        try {
            // All three resource getters call getProcessResource with the deployment id and a
            // suffix. This one asks for ".png", getProcessXml asks for ".xml" and
            // getProcessGraphXml asks for ".graph".
            return ClientSession.getWorkflowService().getProcessResource(deploymentId, ".png");
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取流程的xml
     * @param deploymentId 流程部署ID
     * @throws VCIException
     * @return 流程的xml
     */
    public byte[] getProcessXml(String deploymentId) throws VciException {
        try {
            // Makes the same call as getProcessChart with the ".xml" suffix and returns the bytes
            // without decoding them.
            return ClientSession.getWorkflowService().getProcessResource(deploymentId, ".xml");
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取流程xml的graph格式文件
     * @param deploymentId 流程部署ID
     * @throws VCIException
     * @return 流程xml的graph格式文件
     */
    public byte[] getProcessGraphXml(String deploymentId) throws VciException {
        try {
            // Requests the ".graph" resource, and the raw bytes are returned as is.
            return ClientSession.getWorkflowService().getProcessResource(deploymentId, ".graph");
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取模板流程信息。
     * @param rmTemplateId 模板ID
     * @param processType 流程类型ID
     * @return 模板流程信息
     * @throws VCIException
     */
    public ProcessDefinitionObject[] getProcessDefinition(String rmTemplateId,String processType) throws VciException {
        try {
            // Looks up the definitions bound to a template and process type, then converts them
            // like the other definition queries.
            ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinition(rmTemplateId, processType);
            return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**根据流程类型获取所有流程
     * @param processType
     * @return ProcessDefinitionObject[]
     */
    public ProcessDefinitionObject[] getProcessDefinitionByType(String processType) throws VciException {
        try {
            ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinitionByType(processType);
            // Filters by process type alone, then converts through the same helper.
            return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }


    /**
     * 保存模板流程。
     * @param rmTemplateId 模板ID
     * @param processTypes 流程分类ID
     * @param jbpmDeploymentIds JBPM流程部署ID
     * @throws VCIException
     */
    public void saveRMTemplateProcess(String rmTemplateId,String[] processTypes, String[] jbpmDeploymentIds) throws VciException {
        try {
            // processTypes and jbpmDeploymentIds are sent as parallel arrays, and no length check
            // is made on the client. Nothing is returned, so success shows only as the absence of
            // an exception.
            ClientSession.getWorkflowService().saveRMTemplateProcess(rmTemplateId,processTypes, jbpmDeploymentIds, userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 删除模板流程。
     * @param rmTemplateId 模板ID
     * @return true成功，false失败
     * @throws VCIException
     */
    public boolean deleteRMTemplateProcess(String rmTemplateId) throws VciException {
        try {
            // Removes the template's process bindings, sending the session user with the request.
            return ClientSession.getWorkflowService().deleteRMTemplateProcess(rmTemplateId,userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
    }

    /**
     * 获取下一环节任务处理人。
     * @param jbpmDeploymentId jbpm流程部署ID
     * @param taskName 当前任务名称
     * @param outcome 当前任务处理类型
     * @return 下一环节任务处理人
     * @throws VCIException
     */
      public String[] getNextCandidates(String jbpmDeploymentId, String taskName, String outcome) throws VciException {
          String[] infos=new String[]{};
          try{
              // The empty-array initializer is always overwritten on success by whatever the
              // service returns, including null if the service returns null.
              infos=ClientSession.getWorkflowService().getNextCandidates(jbpmDeploymentId, taskName, outcome);
          }catch (Exception ex){
              // Any exception, not only VCIError, is discarded and replaced by a new VCIError with
              // fixed code 410122 and no messages. That error is then converted to VciException.
              throw convertVCIErrorToVCIException(new VCIError("410122", new String[0]));
          }
          return infos;
      }

    /**
     * 获取下一环节名称。
     * @param jbpmDeploymentId jbpm流程部署ID
     * @param taskName 当前任务名称
     * @param outcome 当前任务处理类型
     * @return 下一环节名称
     * @throws VCIException
     */
    public String[] getNextTaskNames(String jbpmDeploymentId, String taskName, String outcome) throws VciException {
        String[] infos=new String[]{};
        try{
            infos=ClientSession.getWorkflowService().getNextTaskNames(jbpmDeploymentId, taskName, outcome);
        }catch (Exception ex){
            // Follows the same pattern as getNextCandidates: any failure becomes code 410123 and
            // the original cause is dropped.
            throw convertVCIErrorToVCIException(new VCIError("410123", new String[0]));
        }
        return infos;
    }

    /**
     * 获取当前指定环节的处理人信息
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     * @return
     */
    public String[] getCurCandidates(String jbpmDeploymentId, String taskName, String outcome,String processInstNameSpace) throws VciException {
        String[] infos=new String[]{};
        try{
            // Adds processInstNameSpace to the service arguments.
            infos=ClientSession.getWorkflowService().getCurCandidates(jbpmDeploymentId, taskName, outcome,processInstNameSpace);
        }catch (Exception ex){
            // Failures map to code 410124. getAllCandidatesForTask also uses this code, so the
            // code does not show which call failed.
            throw convertVCIErrorToVCIException(new VCIError("410124", new String[0]));
        }
        return infos;
    }
    
    /**
     * 获取当前流程所有环节处理人的信息
     * @param jbpmDeploymentId 流程模版id
     * @param taskName 当前环节名
     * @param outcome 
     * @return
     * @throws VCIException
     */
    public String[] getAllCandidatesForTask(String jbpmDeploymentId, String taskName, String outcome) throws VciException {
        String[] infos=new String[]{};
        try{
            infos=ClientSession.getWorkflowService().getAllCandidatesForTask(jbpmDeploymentId, taskName, outcome);
        }catch (Exception ex){
            // Uses the same code 410124 as getCurCandidates for any exception.
            throw convertVCIErrorToVCIException(new VCIError("410124", new String[0]));
        }
        return infos;
    }
    
    /**
     * 获取当前流程列车名
     * @param jbpmDeploymentId 流程模版id
     * @param taskName 当前环节名
     * @param outcome 
     * @return
     * @throws VCIException
     */
    public String[] getTrainName(String jbpmDeploymentId, String taskName, String outcome) throws VciException {
        String[] infos=new String[]{};
        try{
            infos=ClientSession.getWorkflowService().getTrainName(jbpmDeploymentId, taskName, outcome);
        }catch (Exception ex){
            // Any exception from the service becomes code 410125.
            throw convertVCIErrorToVCIException(new VCIError("410125", new String[0]));
        }
        return infos;
    }    
    
    /**
     * 获取流程模板id
     * @param taskId
     * @return
     * @throws VCIError
     */
    public String[] getDeployId(String taskId)throws PLException{
    	// There is no try block, so any exception from the service reaches the caller as thrown.
    	return ClientSession.getWorkflowService().getDeployId(taskId);
    }

    /**
     * 获取指派介绍列表
     * @param deploymentId
     * @param taskName
     * @return
     */
    public TaskDescCObject[] getTaskDescList(String deploymentId, String taskName){
    	// The empty array is the fallback. If the service throws VCIError, the trace is printed
    	// and a zero-length array is returned, so callers cannot tell an error from an empty list.
    	// A null array from the service is not caught and fails inside convertinfoToObjects.
    	TaskDescCObject[] o =new TaskDescCObject[0];
    	try {
    		o=convertinfoToObjects(ClientSession.getWorkflowService().getTaskDescList(deploymentId,taskName));
		} catch (VCIError e) {
			e.printStackTrace();
		}
    	return o;
    }
    TaskDescCObject[] convertinfoToObjects(TaskDescInfo[] infos){
    	// The output array has the same length and order as the input and is filled through a
    	// running index.
    	TaskDescCObject[] o=new TaskDescCObject[infos.length];
    	int i=0;
    	for(TaskDescInfo info:infos){
    		o[i++]=convertinfoToObject(info);
    	}
    	return o;
    }
    TaskDescCObject convertinfoToObject(TaskDescInfo info){
    	TaskDescCObject o=new TaskDescCObject();
    	// Copies eight fields. customclassname and customparam go into the plcustomclassname and
    	// plcustomparam setters, and the other names match one to one.
    	o.setId(info.id);
    	o.setPljbpmdeploymentid(info.pljbpmdeploymentid);
    	o.setPltask(info.pltask);
    	o.setPltaskdesc(info.pltaskdesc);
    	o.setPltreatment(info.pltreatment);
    	o.setPopUserDialog(info.popUserDialog);
    	o.setPlcustomclassname(info.customclassname);
    	o.setPlcustomparam(info.customparam);
    	return o;
    }

    /**
     * 将ProcessCategoryObject转换成ProcessCategoryInfo。
     * @param object 流程对象分类信息
     * @return 流程对象分类信息
     */
    public ProcessCategoryInfo convertProcessCategoryObjectToProcessCategoryInfo(ProcessCategoryObject object){
        ProcessCategoryInfo info=new ProcessCategoryInfo();
        // Each string field is null-guarded to "" before it is stored. For example, an object with
        // a null icon yields info.icon equal to "".
        info.id=object.getId()==null?"":object.getId();
        info.parentId=object.getParentId()==null?"":object.getParentId();
        info.name=object.getName()==null?"":object.getName();
        info.desc=object.getDesc()==null?"":object.getDesc();
        info.icon=object.getIcon()==null?"":object.getIcon();
        // The two time fields have no guard: createTime and modifyTime must be non-null because
        // getTime() is called directly. They are stored as epoch milliseconds.
        info.createTime=object.getCreateTime().getTime();
        info.createUser=object.getCreateUser()==null?"":object.getCreateUser();
        info.createRole=object.getCreateRole()==null?"":object.getCreateRole();
        info.createOrg=object.getCreateOrg()==null?"":object.getCreateOrg();
        info.modifyTime=object.getModifyTime().getTime();
        info.modifyUser=object.getModifyUser()==null?"":object.getModifyUser();
        info.modifyRole=object.getModifyRole()==null?"":object.getModifyRole();
        info.modifyOrg=object.getModifyOrg()==null?"":object.getModifyOrg();
        return info;
    }


    /**
     * 将数组ProcessCategoryInfo转换成ProcessCategoryObject。
     * @param infos 流程对象信息数组
     * @return 流程对象
     */
    public ProcessCategoryObject[] convertProcessCategoryInfosToProcessCategoryObjects(ProcessCategoryInfo[] infos){
        // Expects a non-null array, since infos.length is read first. The output keeps the input's
        // order and length.
        ProcessCategoryObject[] objects=new ProcessCategoryObject[infos.length];
        int i=0;
        for(ProcessCategoryInfo info:infos){
            objects[i++]=convertProcessCategoryInfoToProcessCategoryObject(info);
        }
        return objects;
    }

    /**
     * 将ProcessCategoryInfo结构转换成ProcessCategoryObject对象。
     * @param info 流程对象信息
     * @return 流程对象
     */
    public ProcessCategoryObject convertProcessCategoryInfoToProcessCategoryObject(ProcessCategoryInfo info){
        ProcessCategoryObject object=new ProcessCategoryObject();
        object.setId(info.id);
        object.setParentId(info.parentId);
        object.setName(info.name);
        object.setDesc(info.desc);
        object.setIcon(info.icon);
        // Times arrive as epoch milliseconds and are wrapped in new Date objects, so a value of 0
        // becomes the epoch itself. Strings in this direction are copied as received, without a
        // null guard.
        object.setCreateTime(new Date(info.createTime));
        object.setCreateUser(info.createUser);
        object.setCreateRole(info.createRole);
        object.setCreateOrg(info.createOrg);
        object.setModifyTime(new Date(info.modifyTime));
        object.setModifyUser(info.modifyUser);
        object.setModifyRole(info.modifyRole);
        object.setModifyOrg(info.modifyOrg);
        return object;
    }


    /**
     * 将数组ProcessDefinitionInfo转换成ProcessDefinitionObject。
     * @param infos 流程相关信息数组
     * @return 流程相关
     */
    private ProcessDefinitionObject[] convertProcessDefinitionInfosToProcessDefinitionObjects(ProcessDefinitionInfo[] infos){
        // This private helper serves every definition query here. A null infos array raises a
        // NullPointerException at infos.length.
        ProcessDefinitionObject[] objects=new ProcessDefinitionObject[infos.length];
        int i=0;
        for(ProcessDefinitionInfo info:infos){
            objects[i++]=convertProcessDefinitionInfoToProcessDefinitionObject(info);
        }
        return objects;
    }

    /**
     * 将ProcessDefinitionInfo转换成ProcessDefinitionObject。
     * @param info 流程相关信息
     * @return 流程相关
     */
    private ProcessDefinitionObject convertProcessDefinitionInfoToProcessDefinitionObject(ProcessDefinitionInfo info){
        ProcessDefinitionObject object=new ProcessDefinitionObject();
        // Copies id, name, key, version, jbpmDeploymentId and status. A null info fails at the
        // first field access.
        object.setId(info.id);
        object.setName(info.name);
        object.setKey(info.key);
        object.setVersion(info.version);
        object.setJbpmDeploymentId(info.jbpmDeploymentId);
        object.setStatus(info.status);
        return object;
    }

    /**
     * 根据环节名称查找流程节点
     * @param deploymentId
     * @param name
     * @return
     */
	public ProcessTaskInfo findById(String deploymentId, String name)
			throws PLException {
		// The lookup is by deployment id and task name, through the service's
		// findTaskPropertyById.
		return ClientSession.getWorkflowService().findTaskPropertyById(deploymentId, name);
	}

	 /**
     * 根据流程实例ID获取流程历史信息。
     * 
     * @param processInstanceId 流程实例ID
     * @return FlowApproveHistoryInfo
     * @throws VCIError
     */	
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsId(String processInstanceId) throws PLException {
        // Returns the service's history array unchanged, with no try block.
        return ClientSession.getWorkflowService().getHistoryActivityByProInsId(processInstanceId);
    }
	
    /**
     * PLM定制-流转历史查询。
     * 
     * @param processInstanceId 流程实例ID
     * @return FlowApproveHistoryInfo
     * @throws VCIError
     */	
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String processInstanceId) throws PLException {
        // Calls the PLM variant of the history query, which returns the same element type as
        // getHistoryActivityByProInsId.
        return ClientSession.getWorkflowService().getHistoryActivityByProInsIdbyPLM(processInstanceId);
    }

	/**
     * 
     * @Description: 根据任务id获取流程图 
     * @param id
     * @param taskName
     * @return
     * @throws VCIError
     */
	public byte[] getExecutionImageByExecutionId(String id,String taskName) throws PLException{
		// Returns raw image bytes for the given id and task name without decoding them.
		return ClientSession.getWorkflowService().getExecutionImageByExecutionId(id, taskName);
	}

	/**
	 * 获取流程详细信息
	 * @param executionId
	 * @return
	 * @throws VCIError
	 */
	public FlowObjectInfo[] getFlowObjectByExecutionId(String executionId)throws PLException{
		// Returns the service's array as is, and exceptions propagate unchanged.
		return ClientSession.getWorkflowService().getFlowObjectByExecutionId(executionId);
	}

	/**
	 * 根据执行id获取部署ID
	 * @param executionId
	 * @return
	 * @throws VCIError
	 */
	public String getDeploymentIdByExecutionId(String executionId)throws PLException {
		return ClientSession.getWorkflowService().getDeploymentIdByExecutionId(executionId);
	}

	public String getDeploymentID(String processDefinitionKey) throws PLException {
		// Resolves a deployment id from a process definition key, with no client-side handling.
		return ClientSession.getWorkflowService().getDeploymentID(processDefinitionKey);
	}

	public FlowInstanceInfo getFlowInstanceInfo(String executionId) throws VciException {
		try {
			// The info is returned as received, and only VCIError is converted.
			FlowInstanceInfo info =ClientSession.getWorkflowService().getFlowInstanceInfo(executionId);

			return info;
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}		
	}

    /**
     * 获取指定节点的候选人
     *
     * @param jbpmDeploymentId

     * @param outcome

     * @return 候选人，出错时返回空串
     */
    public String getNextSubTaskAssigner(String jbpmDeploymentId, String taskName, String outcome) {
        // Returns "" if the service throws VCIError, after printing the trace. A null from the
        // service is returned as null.
        String value = "";
        try {
            value = ClientSession.getWorkflowService().getNextSubTaskAssigner(jbpmDeploymentId, taskName, outcome);
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getDepolymentID(String executionId) throws PLException {
        // Calls the service's getDepolymentID. This is a separate service method from
        // getDeploymentIdByExecutionId above, although both take an execution id.
        return ClientSession.getWorkflowService().getDepolymentID(executionId);
    }

    public byte[] getFlowImageByDeployID(String deployID) throws PLException {
        // Returns the flow image bytes for a deployment without any conversion.
        return ClientSession.getWorkflowService().getFlowImageByDeployID(deployID);
    }

    /**
     * 获取已办中心信息
     * @param pluseroid 用户对象ID
     * @param first 开始序号     
     * @param pageSize 一页条目数
     * @param querySQL 搜索条件
     * @return 任务列表
     * @throws VCIError
     */
    public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid, int first, int pageSize,String taskType,String querySQL) throws PLException   {
        return ClientSession.getWorkflowService().getDoneTaskByUserId(pluseroid, first, pageSize,taskType,querySQL,userEntityInfo);

    }

    public int queryDoneTaskCount(String pluser,String expandSql) throws VciException{
        try {
            // Follows the done-list count pattern: the result is cast to int and a VCIError is
            // converted.
            return (int)ClientSession.getWorkflowService().queryDoneTaskCount(pluser,expandSql,userEntityInfo);
        } catch (VCIError vciError) {
            throw convertVCIErrorToVCIException(vciError);
        }
    }

    /**
     * 获取流程环节名
     * @param processDefinitionKey 流程名
     * @param jbpmdeploymentid 流程模板id
     * @param flowInstanceInfo 流程附加对象
     * @return String 流程环节名
     * @throws VCIError
     */
	public String getTaskPhaseName(String processDefinitionKey,
			String jbpmdeploymentid, FlowInstanceInfo flowInstanceInfo) throws PLException {
		try {
			// Passes the flow instance info and the session user, and a VCIError is rethrown
			// unchanged.
			return ClientSession.getWorkflowService().getTaskPhaseName(processDefinitionKey, jbpmdeploymentid, flowInstanceInfo,userEntityInfo);
		} catch (VCIError e) {
			throw e;
		}
	}

    /**
     * 判断流程是否结束
     * @param name
     * @param oid
     * @return
     * @throws VCIError
     */
	public boolean checkKey(String name, String oid) throws PLException {
		// Forwards name and oid, and the boolean comes directly from the service.
		return ClientSession.getWorkflowService().checkKey(name, oid);
	}


    /**
     * 根据当前任务名和outcome获取下一环节任务节点信息
     * @param taskId
     * @param outcome
     * @param taskName
     * @return
     * @throws VCIException 
     */
	public boolean getProcessTaskByTaskName(String taskId,String taskName,String outcome) throws VciException {
		try {
			// Returns a boolean rather than a task object. A VCIError is printed before it is
			// converted.
			return ClientSession.getWorkflowService().getProcessTaskByTaskName(taskId,taskName,outcome);
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}


    /**
     * 获取某一流程的所有环节
     * @param jbpmDeploymentId 流程模板id
     * @return
     * @throws VCIException 
     */
    public String[] getAllTaskNames(String jbpmDeploymentId) throws VciException {
        try{
            // Prints a VCIError, then converts it, the same as the next three lookups.
            return ClientSession.getWorkflowService().getAllTaskNames(jbpmDeploymentId);
        }catch (VCIError e){
            e.printStackTrace();
            throw convertVCIErrorToVCIException(e);
        }
    }


    /**
     * 根据环节名获取所有的outcome
     * @param taskID 环节id
     * @return
     * @throws VCIException 
     */
    public String[] getAllOutComes(String taskID) throws VciException {
        try{
            // The taskID argument is passed as is.
            return ClientSession.getWorkflowService().getAllOutComes(taskID);
        }catch (VCIError e){
            e.printStackTrace();
            throw convertVCIErrorToVCIException(e);
        }

    }


    /**
     * 获取流程url
     * @param jbpmDeploymentId 流程模板id
     * @param taskName 环节名
     * @return
     * @throws VCIException 
     */
	public String getUrlPath(String jbpmDeploymentId, String taskName) throws VciException {
		try{
		     // Returns the service's path string unchanged.
		     return ClientSession.getWorkflowService().getUrlPath(jbpmDeploymentId,taskName);
		}catch (VCIError e){
		     e.printStackTrace();
		     throw convertVCIErrorToVCIException(e);
		}
	}


    /**
     * 获取跳转url
     * @param jbpmDeploymentId 流程模板id
     * @param taskName 环节名
     * @param trainsitionName outcome
     * @return
     * @throws VCIException
     */
	public String[] getTrainsitionUrlPath(String jbpmDeploymentId, String taskName, String trainsitionName)
			throws VciException {
		try{
		     // trainsitionName is sent as the third service argument, after the deployment id and
		     // task name.
		     return ClientSession.getWorkflowService().getTrainsitionUrlPath(jbpmDeploymentId,taskName,trainsitionName);
		}catch (VCIError e){
		     e.printStackTrace();
		     throw convertVCIErrorToVCIException(e);
		}

	}

	/**
	 * 委托任务
	 * @param fromUser
	 * @param userName
	 * @return
	 */
	public boolean assignTask(String fromUser, String userName) {
		// flag starts false and is set only by a successful call. On VCIError the trace is printed
		// and false is returned, so false can mean either a refusal or a failure. No session user
		// is sent.
		boolean flag=false;
		try{
			flag= ClientSession.getWorkflowService().assignTask(fromUser,userName);
		}catch (VCIError e){
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}

	/**
	 * 单据类委托
	 * @param executionId
	 * @param userName
	 * @return
	 */
	public boolean assignTaskByPlatform(String executionId, String userName) {
		boolean flag=false;
		try{
			// Uses the same fallback-to-false pattern as assignTask, keyed by execution id.
			flag= ClientSession.getWorkflowService().assignTaskByPlatform(executionId,userName);
		}catch (VCIError e){
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}

	/**
	 * 传阅
	 * @param taskId
	 * @param userName
	 * @return
	 */
	public boolean transmitTask(String taskId, String userName) {
		boolean flag=false;
		try{
			// Unlike the assign methods, the session user is sent along with the task id and
			// target user.
			flag= ClientSession.getWorkflowService().transmitTask(taskId,userName,userEntityInfo);
		}catch (VCIError e){
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}
	/**
	 * 单据类传阅
	 * @param taskIds
	 * @param userName
	 * @return
	 */
	public boolean transmitTaskByPlatform(String []taskIds, String userName) {
		boolean flag=false;
		try{
			// Sends several task ids in one request with a single target user, and returns false
			// on VCIError.
			flag= ClientSession.getWorkflowService().transmitTaskByPlatform(taskIds,userName,userEntityInfo);
		}catch (VCIError e){
			e.printStackTrace();
			flag=false;
		}
		return flag;
	}

	/**
	 * 保存或者修改
	 * @param tasksAssigned
	 * @return
	 * @throws VCIError
	 */
	public boolean saveOrUpdateTasksAssigned(TasksAssignedObject tasksAssigned)throws PLException {
		TasksAssignedInfo info=new TasksAssignedInfo();
		// Each string field is guarded to "" and each missing date to 0L. A null start time
		// therefore reaches the service as 0 milliseconds.
		info.id=tasksAssigned.getId()==null?"":tasksAssigned.getId();
		info.userName=tasksAssigned.getUserName()==null?"":tasksAssigned.getUserName();
		info.TasksName=tasksAssigned.getTasksName()==null?"":tasksAssigned.getTasksName();
		info.isTrue=tasksAssigned.getIsTrue();
		info.startTime=tasksAssigned.getStartTime()==null?0l:tasksAssigned.getStartTime().getTime();
		info.endTime=tasksAssigned.getEndTime()==null?0l:tasksAssigned.getEndTime().getTime();
		info.fromUser=tasksAssigned.getFromUser()==null?"":tasksAssigned.getFromUser();
		return ClientSession.getWorkflowService().saveOrUpdateTasksAssigned(info,userEntityInfo);
	}

	/**
	 * 获取委托信息
	 * @param userName
	 * @return
	 * @throws VCIError
	 */
	public TasksAssignedObject getTasksAssignedByUserName(String userName)throws PLException{
		// The service result is used directly, so a null reply raises a NullPointerException at
		// the first field access. Only fromUser is null-guarded, and the other strings are copied
		// as received.
		TasksAssignedInfo tasksAssignedInfo=ClientSession.getWorkflowService().getTasksAssignedByUserName(userName,userEntityInfo);
		TasksAssignedObject obj =new TasksAssignedObject();
		obj.setId(tasksAssignedInfo.id);
		obj.setIsTrue(tasksAssignedInfo.isTrue);
		obj.setTasksName(tasksAssignedInfo.TasksName);
		obj.setUserName(tasksAssignedInfo.userName);
		// A time saved as 0L by saveOrUpdateTasksAssigned comes back as new Date(0), the epoch,
		// not null. A save and reload therefore does not restore a missing date.
		obj.setStartTime(new Date(tasksAssignedInfo.startTime));
		obj.setEndTime(new Date(tasksAssignedInfo.endTime));
		obj.setFromUser(tasksAssignedInfo.fromUser==null?"":tasksAssignedInfo.fromUser);
		return obj;
	}
	
	public void saveSubProcess(SubprocessTemInfo[] subprocessTemInfos)throws PLException{
		// Saves the whole array in one call, and nothing is returned.
		ClientSession.getWorkflowService().saveSubProcess(subprocessTemInfos);
	}
	
	public int checkSubprocessQuote(String subProcess) throws PLException{
		// The service's reference count for the subprocess is cast to int.
		return (int)ClientSession.getWorkflowService().checkSubprocessQuote(subProcess);
	}

	/**
	 * 撤销列表
	 * @param deploymentId
	 * @param taskName
	 * @return
	 */
	public TaskRevokeCObject[] getTaskRevokeList(String deploymentId, String taskName) {
		// As in getTaskDescList, a VCIError yields the zero-length array after the trace is
		// printed.
		TaskRevokeCObject[] o =new TaskRevokeCObject[0];
		try {
			o=convertRevokeinfoToObjects(ClientSession.getWorkflowService().getTaskRevokeList(deploymentId,taskName));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return o;
	}
	TaskRevokeCObject[] convertRevokeinfoToObjects(TaskRevokeInfo[] infos){
		// Keeps the input order and length, and a null array fails at infos.length.
		TaskRevokeCObject[] o=new TaskRevokeCObject[infos.length];
		int i=0;
		for(TaskRevokeInfo info:infos){
			o[i++]=convertRevokeinfoToObject(info);
		}
		return o;
	}
	TaskRevokeCObject convertRevokeinfoToObject(TaskRevokeInfo info){
		TaskRevokeCObject o=new TaskRevokeCObject();
		// Copies id by name and maps deploymentId, taskName, className and revokeflag to the
		// pl-prefixed setters.
		o.setId(info.id);
    	o.setPljbpmdeploymentid(info.deploymentId);
    	o.setPltask(info.taskName);
    	o.setPlclassname(info.className);
    	o.setPlrevoke(info.revokeflag);
    	return o;
	}

	/**
	 * 删除委托信息
	 * @param userName
	 * @return
	 */
	public boolean deleteTasksAssignedByUserName(String[]userName)throws PLException{
		// Sends all the user names in one call with the session user, and there is no try block.
		return ClientSession.getWorkflowService().deleteTasksAssignedByUserName(userName,userEntityInfo);
	}

	/**
	 * 根据流程部署ID获取相关任务属性
	 * @param deploymentId
	 * @return
	 * @throws VCIError
	 */
	public ProcessTaskInfo findTaskPropertyByProcessId(String deploymentId) throws PLException {
		// Returns the service's task property object for the deployment unchanged.
		return ClientSession.getWorkflowService().findTaskPropertyByProcessId(deploymentId);
	}

	/**
	 * 获取过程控制消息
	 *
	 * @param pluseroid 用户对象ID
	 * @param first     开始序号
	 * @param pageSize  一页条目数
	 * @param taskType  筛选条件
	 * @param querySQL  搜索条件
	 * @return 任务列表
	 * @throws VCIError
	 */
	public FlowTaskInfo[] getProcessControlByUserId(String pluseroid, int first, int pageSize, String taskType, String querySQL) throws PLException {
		return ClientSession.getWorkflowService().getProcessControlByUserId(pluseroid, first, pageSize,taskType,querySQL,userEntityInfo);
	}

	public int queryProcessControlCount(String pluser, String taskType) throws VciException{
		try {
			return (int)ClientSession.getWorkflowService().queryProcessControlCount(pluser, taskType,userEntityInfo);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	/**
	 * 任务撤销
	 *
	 * @param curTaskName
	 * @param destActivityName
	 * @param executionId
	 * @return
	 */
	public boolean revokeTask(String curTaskName, String destActivityName,String executionId) {
		try {
			// Returns the service's result on success and false when the service throws VCIError.
			return ClientSession.getWorkflowService().revokeTask(curTaskName,destActivityName,executionId);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取过程追踪的已办数据
	 *
	 * @param pluseroid
	 * @param first     开始序号
	 * @param pageSize  一页条目数
	 * @param taskType  筛选条件
	 * @return
	 * @throws VCIError
	 */
	public FlowTaskInfo[] getDoneProcessByUserId(String pluseroid, int first, int pageSize, String taskType, String querySQL) throws PLException {
		// Done-process list that takes the same parameter order as the other paged task queries.
		return ClientSession.getWorkflowService().getDoneProcessByUserId(pluseroid, first, pageSize,taskType,querySQL,userEntityInfo);
	}

	/**
	 * 获取过程追踪的已办数量
	 * @param pluser
	 * @param taskType
	 * @return 已办数量
	 */
	public int queryDoneProcessCount(String pluser, String taskType) throws VciException{
		try {
			// Like the process-control count, it takes taskType and casts the result to int.
			return (int)ClientSession.getWorkflowService().queryDoneProcessCount(pluser, taskType,userEntityInfo);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	/**
	 * 流程任务指派
	 * @param destActivityName 目标环节
	 * @param tagActivityName  标记环节
	 * @param classNames       类名数组
	 * @param executionId      执行id
	 * @param userNames        指派人员
	 * @return
	 */
	public boolean appointTask(String destActivityName, String tagActivityName, String[] classNames, String executionId, String[] userNames) {
		try {
			// appointTask sends no session user, while appointTask2 adds userEntityInfo as its
			// last argument. Both return false on VCIError after printing the trace.
			return ClientSession.getWorkflowService().appointTask(destActivityName,tagActivityName,classNames,executionId,userNames);
		} catch (VCIError vciError) {
			vciError.printStackTrace();
		}
		return false;
	}

	/**
	 *
	 * @param destActivityName
	 * 	   目标环节
	 * @param tagActivityName
	 *     标记环节
	 * @param classNames
	 *        类名数组
	 * @param executionId
	 *        执行id
	 * @param userNames
	 * 		  指派人员
	 * @return
	 */
	public boolean appointTask2(String destActivityName, String tagActivityName, String[] classNames,String executionId, String[] userNames) {
		try {
			// Passes the same arguments as appointTask and appends the inherited session user.
			return ClientSession.getWorkflowService().appointTask2(destActivityName,tagActivityName,classNames,executionId,userNames,userEntityInfo);

		} catch (VCIError vciError) {
			vciError.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取流程第一个节点
	 * @param deploymentId
	 * @return
	 * @throws VCIException
	 */
	public ProcessTaskInfo getFirstProcessTask(String deploymentId) throws VciException {
		try {
			// Finds the first node by deployment id, and a VCIError is converted.
			return ClientSession.getWorkflowService().getFirstProcessTask(deploymentId);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	/**
	 * 获取流程第一个节点
	 * @param executionId
	 * @return
	 * @throws VCIException
	 */
	public ProcessTaskInfo getFirstProcessTaskByExecId(String executionId) throws VciException {
		try {
			// Takes an execution id instead of a deployment id. Otherwise it is the same as
			// getFirstProcessTask.
			return ClientSession.getWorkflowService().getFirstProcessTaskByExecId(executionId);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	/**
	 * 通过根据当前任务名和outcome获取下一环节任务的所有被拒绝流程节点
	 * @param taskId
	 * @param taskName	 
	 * @param outcome
	 * @return
	 */
	public String getAllNoAgreeProcessTaskByTaskName(String taskId,String taskName,String outcome) throws VciException {
		try {	
			// Returns a single string. A VCIError is printed and then converted.
			return ClientSession.getWorkflowService().getAllNoAgreeProcessTaskByTaskName(taskId,taskName,outcome);
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}

	public String getNextTaskNameByJbpmId(String executionId,String taskName,String outcome) throws VciException {
		String res="";
		try {
			// res is assigned and returned inside the try. A VCIError leads to a throw, so the
			// initial "" is never returned.
			res=ClientSession.getWorkflowService().getNextTaskNameByJbpmId(executionId,taskName,outcome);
			return res;
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}
	/**
	 * 获取下一环节的任务类型
	 * @param deploymentId
	 * @param taskName
	 * @param outcome
	 * @return
	 */
	public String getNextTaskTypeByJbpmId(String deploymentId, String taskName, String outcome) throws VciException {
		String res="";
		try {
			// Uses the same assign-and-return pattern as getNextTaskNameByJbpmId, but the first
			// argument is a deployment id.
			res=ClientSession.getWorkflowService().getNextTaskTypeByJbpmId(deploymentId,taskName,outcome);
			return res;
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}

	public String getProcessStartUser(String executionId) throws VciException {
		String res="";
		try {
			// The start user string is returned exactly as the service sends it.
			res=ClientSession.getWorkflowService().getProcessStartUser(executionId);
			return res;
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}
	public String getProcessTaskId(String executionId) throws VciException {
		String res="";
		try {
			// Returns the service's task id for the execution, and errors are printed, then
			// converted.
			res=ClientSession.getWorkflowService().getProcessTaskId(executionId);
			return res;
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}

	public boolean deleteHideFlow(String deploymentId) throws VciException {
		try {
			// A VCIError is printed, then converted to VciException.
			return ClientSession.getWorkflowService().deleteHideFlow(deploymentId);
		} catch (VCIError e) {
			e.printStackTrace();
			throw convertVCIErrorToVCIException(e);
		}
	}

	public boolean setNodeHide(String deploymentId) throws PLException {
		// changeNodeHideToNodeHideInfo returns its own argument, so the service receives
		// deploymentId itself.
		return ClientSession.getWorkflowService().setNodeHide(changeNodeHideToNodeHideInfo(deploymentId));
	}


	public String changeNodeHideToNodeHideInfo(String deploymentId) {
		// Builds a NodeHideInfo, stores the id in it and returns that same string, not the
		// structure.
		NodeHideInfo nodehideinfo=new NodeHideInfo();
		nodehideinfo.deploymentId=deploymentId;
		return nodehideinfo.deploymentId;
	}

	public NodeHideObject[] getNodeHideDeploymentId() throws PLException {
		// obj stays null until the service returns. A VCIError from the service therefore makes
		// the method return null rather than an empty array.
		NodeHideInfo[] info=null;
		NodeHideObject[]obj=null;
		try {
			info=ClientSession.getWorkflowService().getNodeHideDeploymentId();
			obj=new NodeHideObject[info.length];
			// A null info array from the service fails at info.length with a NullPointerException,
			// which this catch does not handle.
			for(int i=0; i<info.length; i++){
				obj[i] = NodeHideInfoToNodeHide(info[i]);
			}
			return obj;
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return obj;
	}


	public NodeHideObject NodeHideInfoToNodeHide(NodeHideInfo nodehideinfo) {
		NodeHideObject obj = new NodeHideObject();
		// Copies deploymentId, hide and id one to one.
		obj.setDeploymentId(nodehideinfo.deploymentId);
		obj.setHide(nodehideinfo.hide);
		obj.setId(nodehideinfo.id);
		return obj;
	}

	/**
	 * 根据条件获取任务
	 * @param values
	 * @param first
	 * @param pageSize
	 * @param pspuser
	 * @return
	 */
	public FlowTaskInfo[] getTaskByCondition(String[] values,int first, int pageSize, String pspuser) throws PLException {
		// The values condition array is passed as is, with the paging values, pspuser and the
		// session user.
		return ClientSession.getWorkflowService().getTaskByCondition(values,first, pageSize,pspuser,userEntityInfo);
	}

	/**
	 * 根据条件获取数量
	 * @param values
	 * @param pspuser
	 * @param isManager
	 * @return
	 */
	public int queryFlowTaskCount(String[] values, String pspuser, boolean isManager) throws VciException{
		try {
			// Forwards isManager, casts the count to int and converts a VCIError.
			return (int)ClientSession.getWorkflowService().queryFlowTaskCount(values, pspuser,isManager,userEntityInfo);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	/**
	 * 根据流程实例编号、任务名和outcome获取下一环节处理人定义字符串，字符串格式为1[taskname2],2[userorrole]
	 * @param jbpmDeploymentId  流程实例对象的id
	 * @param taskName            任务名称
	 * @param outcome                outcome
	 * @return
	 */
	public String getNextCandidatesDefineString(String jbpmDeploymentId, String taskName, String outcome) throws VciException {
		try {
			// Returns the define string unparsed. Splitting it into task and user parts is left to
			// the caller.
			return ClientSession.getWorkflowService().getNextCandidatesDefineString(jbpmDeploymentId, taskName, outcome);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}
	}

	public String getProcessVariable(String executionId, String varName) throws VciException {
		String result = "";
		try {
			// result is assigned and returned inside the try. A VCIError is printed, then
			// converted.
			result = ClientSession.getWorkflowService().getProcessVariable(executionId, varName,userEntityInfo);
			return result;
		} catch (VCIError vciError) {
			vciError.printStackTrace();
			throw convertVCIErrorToVCIException(vciError);
		}
	}


	/**
	 * 根据条件获取流程定义信息（带分页）
	 * @param processCategoryId
	 * 		流程分类ID
	 * @param nameDesc
	 * 		流程搜索条件
	 * @param pageSize
	 *      每页显示的条目数
	 * @param pageIndex
	 * 		每页开始的序号
	 * @return
	 * @throws VCIException
	 */
	public ProcessDefinitionObject[] getProcessDefinitionsByPage(String processCategoryId,String nameDesc,int pageSize,int pageIndex) throws VciException {
		try {
			// pageSize comes before pageIndex in both this method and the service call. Since both
			// are int, swapped values at a call site would not be rejected here.
			ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinitionsByPage(processCategoryId,nameDesc,pageSize,pageIndex);
			return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}


	/**
	 * 触发isDisplay信号
	 * @param jbpmdeplotmentId
	 * @param isHide
	 * @return
	 */
	public boolean setProcessHide(String jbpmdeplotmentId, short isHide) throws PLException {
		// Forwards the short isHide flag to the service's setPocessHide together with the session
		// user.
		return ClientSession.getWorkflowService().setPocessHide(jbpmdeplotmentId, isHide, userEntityInfo);
	}


	/**
	 * 获取流程对象分类信息（带分页）
	 * @param parentId
	 * 		父类id
	 * @param pageSize
	 * 		当前页显示条目数
	 * @param pageIndex
	 * 		当前页开始位置
	 * @return
	 * @throws VCIException
	 */
	public ProcessCategoryObject[] getProcessCategoriesByPage(String parentId,int pageSize,int pageIndex) throws VciException {
		try {
			// Fetches a page of categories with the argument order parentId, pageSize, pageIndex,
			// then converts the page like getProcessCategories.
			ProcessCategoryInfo[] infos = ClientSession.getWorkflowService().getProcessCategoriesByPage(parentId,pageSize,pageIndex);
			return convertProcessCategoryInfosToProcessCategoryObjects(infos);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}


	/**
	 * 根据条件获取流程定义信息
	 * @param queryType
	 * 		查询类型
	 * @param queryKey
	 * 		查询关键字
	 * @return
	 * @throws VCIException
	 */

	public ProcessDefinitionObject[] getProcessDefinitionByProcessDefinitionName(String queryType,String queryKey) throws VciException {
		try {
			// queryType and queryKey are both passed as strings, and their meaning is decided by
			// the service.
			ProcessDefinitionInfo[] infos = ClientSession.getWorkflowService().getProcessDefinitionByProcessDefinitionName(queryType,queryKey);
			return convertProcessDefinitionInfosToProcessDefinitionObjects(infos);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 获取流程模板下同名的环节数
	 * @param deploymentId
	 * @return
	 * @throws VCIError
	 */
	public String[] getTasksNameByProcessName(String[] deploymentId) throws PLException {
		// Sends the whole deployment id array in one call with the session user.
		return ClientSession.getWorkflowService().getTasksNameByProcessName(deploymentId,userEntityInfo);
	}
	
	
	/**
	 * 通过部署ID获取流程
	 * @param deployId
	 * @return
	 * @throws VCIException
	 */
	public ProcessDefinitionObject getProcessDefinitionByDeployId(String deployId) throws VciException {
		try {
			// Converts a single definition directly, so a null reply fails inside the converter.
			ProcessDefinitionInfo info = ClientSession.getWorkflowService().getProcessDefinitionByDeployId(deployId);
			return convertProcessDefinitionInfoToProcessDefinitionObject(info);
		} catch (VCIError vciError) {
			throw convertVCIErrorToVCIException(vciError);
		}	
	}


    public String searchComplateTask(String[] params) throws VciException {
        String result = "";
        try {
            // Sends the params array and the session user, and errors are printed before
            // conversion.
            result = ClientSession.getWorkflowService().searchComplateTask(params,userEntityInfo);
            return result;
        } catch (VCIError vciError) {
            vciError.printStackTrace();
            throw convertVCIErrorToVCIException(vciError);
        }
    }

	/**
	 * 根据分页条件获取委托信息
	 * @param queryParam 条件
	 * @return QueryResult<TasksAssignedObject> 结果
	 * @throws VCIException 处理失败
	 */
	public QueryResult<TasksAssignedObject> getTasksAssignedByPageing(QueryParam queryParam)throws VciException{

		try {
			// Builds the result in three steps. It converts the query parameters, fetches one page
			// with the session user, then copies total (cast to int) and the converted rows into
			// the QueryResult. A VCIError is turned into VciException by hand, using its numeric
			// code as a string and its messages.
			QueryResult<TasksAssignedObject> res=new QueryResult<TasksAssignedObject>();
			QueryParamInfo queryParamInfo=convertQueryParam(queryParam);
			WorkflowService.GetTasksAssignedByPageingResult result = ClientSession.getWorkflowService().getTasksAssignedByPageing(queryParamInfo,userEntityInfo);
			TasksAssignedInfo [] infos=result.returnValue;
			res.setTotal((int)result.total);
			res.setDatas(coventInfoListToObjectList(infos));
			return res;
		} catch (VCIError e) {
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	private TasksAssignedObject[] coventInfoListToObjectList(TasksAssignedInfo[] tasksAssignedInfo) {
		// The output array matches the input's length and order, and a null array fails at
		// tasksAssignedInfo.length.
		TasksAssignedObject[] objs=new TasksAssignedObject[tasksAssignedInfo.length];
		for(int i=0;i<tasksAssignedInfo.length;i++){
			objs[i]=coventInfoToObject(tasksAssignedInfo[i]);
		}
		return objs;
	}

	private TasksAssignedObject coventInfoToObject(TasksAssignedInfo tasksAssignedInfo) {
		TasksAssignedObject obj =new TasksAssignedObject();

		// Mirrors getTasksAssignedByUserName: only fromUser is null-guarded, and both times are
		// rebuilt from epoch milliseconds, so 0 becomes the epoch.
		obj.setId(tasksAssignedInfo.id);
		obj.setIsTrue(tasksAssignedInfo.isTrue);
		obj.setTasksName(tasksAssignedInfo.TasksName);
		obj.setUserName(tasksAssignedInfo.userName);
		obj.setStartTime(new Date(tasksAssignedInfo.startTime));
		obj.setEndTime(new Date(tasksAssignedInfo.endTime));
		obj.setFromUser(tasksAssignedInfo.fromUser==null?"":tasksAssignedInfo.fromUser);

		return obj;
	}

	/**
	 * 将QueryParam对象转换成QueryParamInfo结构。
	 * @param obj 查询参数
	 * @return 查询参数结构
	 */
	protected QueryParamInfo convertQueryParam(QueryParam obj) {
		QueryParamInfo info = new QueryParamInfo();
		// Copies three values: customQueryString, pageIndex and pageSize.
		info.customQueryString = obj.getCustomQueryString();
		info.pageIndex = obj.getPageIndex();
		info.pageSize = obj.getPageSize();
		return info;
	}
	
	
	/**
	 * 根据执行ID和环节名获取工作项ID
	 * @param currActivityName
	 * @param executionId
	 * @return String 工作项ID
	 * @throws VCIException
	 */
	public String getTaskId(String currActivityName, String executionId) throws VciException {
		try {
			// The error is converted by hand with String.valueOf(e.code) and e.messages rather
			// than by the inherited converter.
			return ClientSession.getWorkflowService().getTaskId(currActivityName, executionId);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}


	/**
	 * 根据boOid获取正在进行的工作项信息
	 * @param boOid
	 * @param boType
	 * @return  工作流相关信息
	 * @throws VCIException 处理失败
	 */
	public FlowTaskInfo [] getFlowTaskInfoByDataId(String boOid, String boType) throws VciException{
		try {
			// Uses the same manual conversion as getTaskId, after the stack trace is printed.
			return ClientSession.getWorkflowService().getFlowTaskInfoByDataId(boOid, boType);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}

	}


	/**
	 * 根据boOid集合获取信息
	 * @param boOid
	 * @param boType
	 * @return
	 * @throws VCIException
	 */
	public String[] getFlowTaskInfoByDataIds(String[] boOid, String boType) throws VciException {
		try {
			// Takes an array of boOid values and one boType, and returns strings rather than task
			// infos.
			return ClientSession.getWorkflowService().getFlowTaskInfoByDataIds(boOid, boType);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据执行ID和任务ID获取工作流相关信息
	 * @param executionId 执行ID
	 * @param taskId 任务ID
	 * @return 工作流相关信息
	 * @throws VCIException 处理失败
	 */
	public FlowTaskInfo getFlowTaskInfo(String executionId, String taskId) throws VciException {
		try {
			// Returns a single task info for the execution and task pair, and a VCIError is
			// converted by hand.
			return  ClientSession.getWorkflowService().getFlowTaskInfo(executionId, taskId);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据条件重新设置任务名对应的处理人
	 * @param executionId 执行环ID
	 * @param taskNames 任务名
	 * @param userNames 处理人
	 * @return boolean 设置结果
	 * @throws VCIException
	 */
	public boolean resetNodeUser(String executionId, String[] taskNames, String[] userNames) throws VciException {
		boolean bool = false;
		try {
			// bool is returned only after a successful call. On VCIError a VciException is thrown
			// instead, so the false default never stands for an error.
			bool = ClientSession.getWorkflowService().resetNodeUser(executionId, taskNames, userNames);
		} catch (VCIError e) {
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return bool;
	}

}
