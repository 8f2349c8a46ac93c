<h1>Wezwania do zapłaty<c:if test="${not empty rok}"> (rok ${rok.numer})</c:if></h1>
<c:if test="${pageContext.request.method == 'POST'}"><p>Żaden lokator nie ma należności co najmniej tej kwoty.</p></c:if>
<form:form modelAttribute="wezwaniaDoZaplaty" action="${s}/wydruki/wezwaniaDoZaplaty">
	<form:errors path="*" element="div"/>
	<p>Dla lokatorów z należnością co najmniej: <form:input path="minimalnaKwotaNaleznosci"/> <form:errors path="minimalnaKwotaNaleznosci"/></p>
	<%@ include file="format.jspf" %>
</form:form>
